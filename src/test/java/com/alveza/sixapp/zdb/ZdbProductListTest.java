/*
 * Runs the product-list flow under Robolectric against a local stub backend, whose address reaches
 * the app through the sixapp.server system property; the property is set once before all tests and
 * cleared after them. The first test scripts the products endpoint, clicks OK on the filter screen
 * and builds the list screen from the intent that click started. It then polls until the list's
 * adapter holds data. The second test presses back straight after OK and checks that the filter
 * screen still ends up finishing once its 300 ms close would have run.
 */
package com.alveza.sixapp.zdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.activity.ZdbProductFilterActivity;
import com.alveza.sixapp.ui.activity.ZdbProductListActivity;
import com.alveza.sixapp.ui.adapter.ZdbProductAdapter;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The product list job: the filter screen's OK opens the product list screen (route zdb/products),
 * which (with its type, company and age filter) asks the server for the first page of products and
 * its list holds the products the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdbProductListTest {
    /**
     * Shared by both tests and started once for the class, so each test scripts only the answers
     * it needs.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the OS pick a free port, which port() reads back; the property has to be set
        // before any activity builds a request URL, hence in @BeforeClass.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * XListView can wrap its adapter in a HeaderViewListAdapter when header or footer views are
     * added, so the wrapper is unwrapped before the cast to ZdbProductAdapter; getData may still
     * be null before the response lands, which the polling loop treats as not loaded yet.
     */
    private static List<ZdbProduct> shown(ZdbProductListActivity activity) {
        XListView list = activity.findViewById(R.id.lv_product);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((ZdbProductAdapter) adapter).getData();
    }

    @Test
    public void productListScreenListsTheServersProducts() throws Exception {
        // The body says total 2 and lists P1 then P2; the assertions below depend on this order
        // and these names.
        backend.answer("GET", "/bxr/drp/products", "{\"isOk\":true,\"total\":2,\"data\":["
                + "{\"id\":\"P1\",\"name\":\"Family term life\",\"price_title\":\"from 99\",\"detail_url\":\"http://127.0.0.1/p/P1\"},"
                + "{\"id\":\"P2\",\"name\":\"Hospital cash plan\",\"price_title\":\"from 49\",\"detail_url\":\"http://127.0.0.1/p/P2\"}]}");
        ZdbProductFilterActivity filter = Robolectric.buildActivity(ZdbProductFilterActivity.class).setup().get();
        filter.findViewById(R.id.btn_ok).performClick();
        Intent opened = shadowOf(filter).getNextStartedActivity();
        assertEquals(ZdbProductListActivity.class.getName(), opened.getComponent().getClassName());
        ZdbProductListActivity activity = Robolectric.buildActivity(ZdbProductListActivity.class, opened).setup().get();
        // Polls up to 200 rounds of 50 ms (about 10 s), running main-looper tasks each round so
        // the response posted back from the network thread can reach the adapter; stops as soon as
        // the list holds anything.
        for (int i = 0; i < 200 && (shown(activity) == null || shown(activity).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<ZdbProduct> products = shown(activity);
        assertEquals(2, products.size());
        assertEquals("Family term life", products.get(0).name);
        assertEquals("Hospital cash plan", products.get(1).name);
    }

    @Test
    public void backRightAfterOkLeavesTheFilterScreenQuietly() {
        ActivityController<ZdbProductFilterActivity> filter = Robolectric.buildActivity(ZdbProductFilterActivity.class).setup();
        filter.get().findViewById(R.id.btn_ok).performClick();
        // back within the 300 ms before the screen closes itself
        filter.get().onBackPressed();
        // The screen is torn down within the 300 ms, so the delayed close runs against a destroyed
        // activity, and the test fails if that throws.
        filter.pause().stop().destroy();
        // Advances the main looper's fake clock by 300 ms so the screen's own delayed close task
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(filter.get().isFinishing());
    }
}
