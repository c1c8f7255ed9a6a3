/*
 * Scripts the stub server's answer for one customer's proposals, opens the proposal list screen
 * for that customer and waits until the rows appear. It then checks the row count, the title drawn
 * for the second row and that the empty view is hidden. This covers the screen's request, parsing
 * and row binding without any data being created first.
 */
package com.alveza.sixapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.CustomProposalListActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The proposals job: a customer's proposal list screen shows the proposals the server has for
 * that customer, with their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ProposalListTest {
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
    public void proposalScreenListsTheCustomersProposals() throws Exception {
        // Two proposals in the order p1 then p2; the 31 in the path must match the customerId
        // given to the screen below.
        backend.answer("GET", "/bxr/app/customer/31/proposals", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"p1\",\"name\":\"Family protection plan\",\"link_url\":\"https://example.org/p1\",\"send_time\":1700000000000},"
                + "{\"id\":\"p2\",\"name\":\"Education savings plan\",\"link_url\":\"https://example.org/p2\",\"send_time\":1700000500000}]}");
        Custom custom = new Custom();
        custom.customerId = 31L;
        custom.name = "\u5218\u6d0b";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomProposalListActivity.class).putExtra("custom", custom);
        CustomProposalListActivity activity = Robolectric.buildActivity(CustomProposalListActivity.class, intent).setup().get();
        ListView listView = activity.findViewById(R.id.listview);
        ListAdapter list = listView.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() : listView.getAdapter();
        // Polls up to 200 times at 50 ms, idling the main looper each time; if nothing arrives,
        // the count check below fails.
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, list.getCount());
        // Builds the view for position 1 with a throwaway parent, so the second proposal's title
        // is read as the adapter binds it and the answer's order is checked too.
        View row = list.getView(1, null, new FrameLayout(activity));
        assertEquals("Education savings plan", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Checked as not visible rather than as gone, so either INVISIBLE or GONE passes.
        assertTrue(activity.findViewById(R.id.empty_view).getVisibility() != View.VISIBLE);
    }
}
