/*
 * Robolectric test that scripts the stub's favorites reply with two products and opens the common
 * products screen. It polls the XListView's adapter until it holds data, then checks both names in
 * server order.
 */
package com.alveza.sixapp.zdb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.adapter.ZdbCommonListAdapter;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The common products job: the common (main) products screen asks the server for the first page of
 * the agent's common products and its list holds the products the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdbCommonListTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so the
     * wrapped adapter is unwrapped before its data is read. The cast fails if the screen uses
     * another adapter type.
     */
    private static List<ZdbProduct> shown(ZdbCommonListActivity activity) {
        XListView list = activity.findViewById(R.id.lv_common);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((ZdbCommonListAdapter) adapter).getData();
    }

    @Test
    public void commonListScreenListsTheServersCommonProducts() throws Exception {
        backend.answer("GET", "/bxr/drp/products/favorites", "{\"isOk\":true,\"total\":2,\"data\":["
                + "{\"id\":\"P1\",\"name\":\"Critical illness cover\",\"price_title\":\"from 99\",\"detail_url\":\"http://127.0.0.1/p/P1\"},"
                + "{\"id\":\"P2\",\"name\":\"Annual travel plan\",\"price_title\":\"from 49\",\"detail_url\":\"http://127.0.0.1/p/P2\"}]}");
        ZdbCommonListActivity activity = Robolectric.buildActivity(ZdbCommonListActivity.class).setup().get();
        // Loops while the data is null or empty, up to 200 rounds of 50 ms, draining the main
        // looper each time so the reply's callbacks run.
        for (int i = 0; i < 200 && (shown(activity) == null || shown(activity).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<ZdbProduct> products = shown(activity);
        // Two items with total 2 means one page covers everything the stub returned.
        assertEquals(2, products.size());
        assertEquals("Critical illness cover", products.get(0).name);
        assertEquals("Annual travel plan", products.get(1).name);
    }
}
