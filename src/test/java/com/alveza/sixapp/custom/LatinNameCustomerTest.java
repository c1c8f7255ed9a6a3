/*
 * Signs up an agent, saves a customer named with Latin letters through the shared helper, then
 * opens the customer list screen and waits until it shows exactly that one customer by name.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.CustomActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a customer whose name is in Latin letters (as the add screen does): the save completes
 * and the customer list (route crm/main) shows the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class LatinNameCustomerTest {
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

    private static ListAdapter listOf(CustomActivity activity) {
        ListView listView = activity.findViewById(R.id.all_customer_listview);
        // Returns null while the list view is not in the layout, so the wait below checks for null
        // before counting rows.
        if (listView == null) return null;
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void customerNamedInLatinLettersIsSavedAndListed() throws Exception {
        // A signed-in agent is needed before saving, since the helper reads the user's ssoid.
        SignedUpAgent.signUp("13800000071");
        Custom custom = new Custom();
        custom.name = "Tom";
        SignedUpAgent.saved(custom);

        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        // Exactly one row is expected, the customer saved just above; listOf unwraps any header
        // adapter so item 0 is that customer.
        await(() -> listOf(activity) != null && listOf(activity).getCount() == 1);
        assertEquals("Tom", ((Custom) listOf(activity).getItem(0)).name);
    }
}
