/*
 * Robolectric test that scripts the stub's new-products reply with two items and opens the
 * new-sale screen. It polls the XRecyclerView's adapter until it holds data, then checks both
 * product names in server order.
 */
package com.alveza.sixapp.zdb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.zdb.activity.ZdbNewSaleActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The new-sale job: the new-products screen asks the server for its new products and its list
 * holds the products the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdbNewSaleTest {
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

    @Test
    public void newSaleScreenListsTheServersNewProducts() throws Exception {
        backend.answer("GET", "/bxr/drp/products/new", "{\"isOk\":true,\"total\":2,\"data\":["
                + "{\"id\":\"N1\",\"name\":\"Children's medical cover\",\"detail_url\":\"http://127.0.0.1/p/N1\"},"
                + "{\"id\":\"N2\",\"name\":\"Senior care plan\",\"detail_url\":\"http://127.0.0.1/p/N2\"}]}");
        ZdbNewSaleActivity activity = Robolectric.buildActivity(ZdbNewSaleActivity.class).setup().get();
        XRecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter is taken once, so the wait depends on the screen filling this same adapter
        // rather than replacing it.
        MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) list.getAdapter();
        // Up to 200 rounds of 50 ms, draining the main looper so the reply's callbacks can fill
        // the adapter.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<?> items = adapter.getData();
        assertEquals(2, items.size());
        // Server order is kept, so item 0 is the first product in the scripted reply.
        assertEquals("Children's medical cover", ((ZdbProduct) items.get(0)).name);
        assertEquals("Senior care plan", ((ZdbProduct) items.get(1)).name);
    }
}
