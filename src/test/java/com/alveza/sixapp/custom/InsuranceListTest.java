/*
 * Creates a customer and one policy for it through the customer store against a local stub server,
 * and checks that the stub stored the policy under that customer. It then opens the policy list
 * screen for the customer and waits until the list shows exactly that policy with its name and
 * term. Both store calls run on one single-thread executor and are awaited in turn, so the policy
 * is added only after the customer id is known.
 */
package com.alveza.sixapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.ui.activity.InsureListActivity;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The insurance job: a policy added for a customer (as the add-policy dialog does through the
 * customer store) is kept by the server, and the customer's policy list screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceListTest {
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
    public void policyScreenListsTheCustomersPolicies() throws Exception {
        CustomerStore store = ServiceManager.get(CustomerStore.class);
        Custom custom = new Custom();
        custom.name = "\u97e9\u6885\u6885";
        custom.ssoId = "7";
        ExecutorService io = Executors.newSingleThreadExecutor();
        // get() blocks until the call returns, so custom.customerId is set before the next task
        // builds its path from it.
        custom.customerId = io.submit(() -> store.addCustomer(custom, null).body().customer.customerId).get();
        // The trailing 20 is what the list later reports as the policy's term.
        io.submit(() -> store.addInsurance(String.valueOf(custom.customerId), "Whole life cover",
                System.currentTimeMillis(), 20)).get();
        assertTrue(backend.items("/bxr/app/customer/" + custom.customerId + "/policies").contains("Whole life cover"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsureListActivity.class).putExtra("custom", custom);
        InsureListActivity activity = Robolectric.buildActivity(InsureListActivity.class, intent).setup().get();
        ListView listView = activity.findViewById(R.id.listview);
        ListAdapter list = listView.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() : listView.getAdapter();
        // The same polling as an await helper but without its closing assert; a timeout shows up
        // as the count check below failing with 0.
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one, since the customer was created in this test and given a single policy.
        assertEquals(1, list.getCount());
        Insurance policy = (Insurance) list.getItem(0);
        assertEquals("Whole life cover", policy.getName());
        assertEquals(20, policy.getTerm());
    }
}
