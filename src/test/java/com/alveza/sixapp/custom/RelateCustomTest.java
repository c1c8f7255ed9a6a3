/*
 * Signs up an agent, saves one customer for it, then opens the relate screen with a visitor id and
 * a union id as extras. The single listed customer's name row is clicked, then the confirm
 * dialog's button, found by its label, is clicked. Once the screen finishes, the stub's record of
 * the last relate POST is checked field by field. find walks a view tree depth first for a
 * TextView showing the given text, since the dialog's button is located by label rather than by
 * id.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.RelateCustomActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Relating customers (route crm/relate, opened for a visitor of the agent's pages): the screen
 * lists the agent's customers; picking one and confirming sends the visitor and the customer to
 * the server, and the screen closes on success.
 */
@RunWith(RobolectricTestRunner.class)
public class RelateCustomTest {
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

    private static View find(View view, String text) {
        // Matches only on exact, whole text; the first match in child order wins, and null means
        // nothing in the tree shows that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickedCustomerIsRelatedToTheVisitor() throws Exception {
        SignedUpAgent.signUp("13800000051");
        Custom custom = new Custom();
        custom.name = "\u9ec4\u857e";
        Custom saved = SignedUpAgent.saved(custom);
        // Waits until the manager's customer list holds the saved customer before the relate
        // screen is built.
        await(() -> !CustomsManager.getInstance().getCustomList().isEmpty());
        // The id comes from what the server kept, which is what the relate request must carry.
        long customerId = saved.customerId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelateCustomActivity.class)
                .putExtra("visitor_id", "v-77").putExtra("union_id", "u-77");
        ActivityController<RelateCustomActivity> relate = Robolectric.buildActivity(RelateCustomActivity.class, intent).setup();
        ListView listView = relate.get().findViewById(R.id.listview);
        ListAdapter list = listView.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() : listView.getAdapter();
        await(() -> list.getCount() == 1);
        View row = list.getView(0, null, new FrameLayout(relate.get()));
        assertEquals("\u9ec4\u857e", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.rl_name).performClick();
        // The click above is expected to have opened a dialog; the latest one is taken as the
        // confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View yes = find(confirm.getWindow().getDecorView(), "\u662f");
        assertNotNull(yes);
        yes.performClick();
        await(() -> relate.get().isFinishing());
        // Gives the fields of the most recent POST to that path as a map read by field name.
        Map<String, String> sent = backend.lastQuery("POST", "/bxr/app/customer/relate");
        assertEquals(String.valueOf(customerId), sent.get("customer_id"));
        assertEquals("v-77", sent.get("id"));
        assertEquals("u-77", sent.get("union_id"));
        assertEquals("0", sent.get("force_relate"));
    }
}
