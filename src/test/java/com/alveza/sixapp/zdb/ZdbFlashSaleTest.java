/*
 * Robolectric test that scripts the stub's time-limit reply and opens the flash-sale screen. It
 * polls the XRecyclerView's adapter until it holds products, then checks the names in server order
 * and the first product's remaining seconds.
 */
package com.alveza.sixapp.zdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProductTimeLimit;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.zdb.activity.ZdbFlashSaleActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The flash-sale job: the flash-sale screen asks the server for its time-limited products and its
 * list holds the products the server gave, each with the time it has left.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdbFlashSaleTest {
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
    public void flashSaleScreenListsTheServersTimeLimitedProducts() throws Exception {
        backend.answer("GET", "/bxr/drp/products/time_limit", "{\"isOk\":true,\"data\":["
                + "{\"id\":\"T1\",\"name\":\"Travel cover\",\"remain_time\":7200,\"detail_url\":\"http://127.0.0.1/p/T1\"},"
                + "{\"id\":\"T2\",\"name\":\"Accident plan\",\"remain_time\":3600,\"detail_url\":\"http://127.0.0.1/p/T2\"}]}");
        ZdbFlashSaleActivity activity = Robolectric.buildActivity(ZdbFlashSaleActivity.class).setup().get();
        XRecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter is read once before polling, so the wait depends on the screen filling this
        // same adapter rather than installing a new one.
        MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) list.getAdapter();
        // Up to 200 rounds of 50 ms, draining the main looper each time so the reply and the
        // countdown ticks run.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<?> items = adapter.getData();
        assertEquals(2, items.size());
        assertEquals("Travel cover", ((ZdbProductTimeLimit) items.get(0)).name);
        // the screen counts the time left down from what the server gave, a second a tick
        int left = ((ZdbProductTimeLimit) items.get(0)).remainTime;
        // The upper bound of 7200 rules out a count that grew, and 7100 allows up to 100 ticks
        // before the check; for example, 7195 after five ticks passes.
        assertTrue(left <= 7200 && left > 7100);
        assertEquals("Accident plan", ((ZdbProductTimeLimit) items.get(1)).name);
    }
}
