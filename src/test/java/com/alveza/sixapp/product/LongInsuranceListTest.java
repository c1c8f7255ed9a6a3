/*
 * Checks that the long-term insurance screen loads its first page from the stub backend. The stub
 * answers /bxr/drp/long_insure with two products. The test opens the activity and takes the list
 * fragment from fl_container, then polls until the fragment holds items and asserts both products
 * in the order the server sent them.
 */
package com.alveza.sixapp.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.sixapp.R;
import com.alveza.sixapp.product.activity.LongInsuranceListActivity;
import com.alveza.sixapp.product.bean.LongInsureProduct;
import com.alveza.sixapp.product.fragment.LongInsuranceListFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The products job: the long-term insurance screen asks the server for its first page of products
 * and its list holds the products the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class LongInsuranceListTest {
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
    public void longInsuranceScreenListsTheServersProducts() throws Exception {
        backend.answer("GET", "/bxr/drp/long_insure", "{\"isOk\":true,\"data\":["
                + "{\"product_no\":\"P1\",\"product_name\":\"Whole life cover\"},"
                + "{\"product_no\":\"P2\",\"product_name\":\"Critical illness plan\"}]}");
        LongInsuranceListActivity activity = Robolectric.buildActivity(LongInsuranceListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up after idling so that its transaction in the container has been
        // committed.
        LongInsuranceListFragment list = (LongInsuranceListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // getItems can be null before the first reply, so both null and empty keep the loop going,
        // for up to 200 rounds of 50 ms. If nothing arrives in time, the checks below fail.
        for (int i = 0; i < 200 && (list.getItems() == null || list.getItems().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<LongInsureProduct> items = list.getItems();
        assertEquals(2, items.size());
        // productName comes from the product_name key in the server's JSON.
        assertEquals("Whole life cover", items.get(0).productName);
        assertEquals("Critical illness plan", items.get(1).productName);
    }
}
