/*
 * Runs the follow-up flow end to end against a local stub server: a customer is created through
 * the customer store, the add-record screen is filled in and saved, and then both the stub's
 * stored follow records and the latest-follow-ups screen are checked. The stub is started once per
 * class, and its address is published through a system property before any screen is built. await
 * polls the main looper until a condition holds, and listOf reaches the screen's own list adapter
 * beneath any header wrapper.
 */
package com.alveza.sixapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomLastedFollow;
import com.alveza.sixapp.custom.ui.activity.AddFollowRecordActivity;
import com.alveza.sixapp.custom.ui.activity.CustomLastedFollowListActivity;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The follow-up job: on the add-record screen of a customer the agent writes what was done and
 * saves; the server keeps the record under the customer, and the latest-follow-ups list shows it
 * with the customer's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowRecordTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started with 0 and the real port read back through port(), so the address below comes
        // from the running stub rather than a fixed number.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared after the class so later test classes do not see the address of a stopped stub.
        System.clearProperty("sixapp.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of draining the main looper and sleeping 50 ms, about 10 s of
        // sleeping in all; the final assert fails the test if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListAdapter listOf(android.app.Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        // A ListView with headers or footers hands back a HeaderViewListAdapter, so getItem(0) on
        // it could be a header; unwrapping it gives the data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void savedFollowUpIsKeptAndListedAmongTheLatest() throws Exception {
        Custom custom = new Custom();
        custom.name = "\u674e\u96f7";
        custom.ssoId = "7";
        // the customer as the add screen saves it
        custom.customerId = Executors.newSingleThreadExecutor().submit(() ->
                ServiceManager.get(CustomerStore.class).addCustomer(custom, null).body().customer.customerId).get();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFollowRecordActivity.class)
                .putExtra("custom", custom).putExtra("isAdd", true);
        ActivityController<AddFollowRecordActivity> add = Robolectric.buildActivity(AddFollowRecordActivity.class, intent).setup();
        // Advances the main looper's clock by one second so work the screen posted on start runs
        // before the text is typed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) add.get().findViewById(R.id.edt_descr)).setText("Talked about the renewal");
        add.get().getRightButtonView().performClick();
        // The screen finishing is taken as the sign that the save returned.
        await(() -> add.get().isFinishing());
        // The record is looked up under a path built from the new customer's id, so a match shows
        // it was kept for that customer.
        assertTrue(backend.items("/bxr/app/customer/" + custom.customerId + "/follows").contains("Talked about the renewal"));

        CustomLastedFollowListActivity latest = Robolectric.buildActivity(CustomLastedFollowListActivity.class).setup().get();
        await(() -> listOf(latest).getCount() > 0);
        CustomLastedFollow row = (CustomLastedFollow) listOf(latest).getItem(0);
        assertEquals("\u674e\u96f7", row.realName);
        assertEquals("Talked about the renewal", row.content);
        // customerId is a boxed Long on Custom and a long on the row, hence longValue().
        assertEquals(custom.customerId.longValue(), row.customerId);
    }
}
