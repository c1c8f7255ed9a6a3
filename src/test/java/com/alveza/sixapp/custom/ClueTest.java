/*
 * Covers the clue screens against a local stub server, one case per test. The first test queues a
 * one-clue answer for the clue list, opens the clue screen and polls until the first clue tab's
 * adapter holds that clue. The second test hands a locally built clue to the add screen, presses
 * save, and checks the id and fields the stub received. The third test opens a clue's detail with
 * no category and checks the shown name. All three share the server started once for the class and
 * sign up their own agent first.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.activity.CustomClueActivity;
import com.alveza.sixapp.custom.ui.activity.CustomClueDetailActivity;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.adapter.CustomClueListAdapter;
import com.alveza.sixapp.custom.ui.fragment.CustomerClueListFragment;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

/**
 * Clues (would-be customers the agent's shares brought in): the clue screen (route
 * crm/customers/zdb) lists the clues the server gives, and saving a clue as a new customer (the
 * save menu of a clue's detail opens the add screen with it) sends the customer with the clue's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ClueTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the stub pick its own port, which is read back through port() for the
        // address below.
        backend = Backend.start(0);
        // Set before any activity is built, so requests made during the tests go to the stub.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        // Clearing the property keeps a later test class from reaching this stopped server's
        // address.
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Returns null until a CustomerClueListFragment with a created view exists, so callers poll it
     * through await rather than call it once; the casts assume that fragment's recyclerview is an
     * XRecyclerView holding a CustomClueListAdapter.
     */
    private static CustomClueListAdapter firstTabList(CustomClueActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment can be attached before its view exists; skipping it avoids a
            // NullPointerException on findViewById.
            if (f instanceof CustomerClueListFragment && f.getView() != null) {
                return (CustomClueListAdapter) ((XRecyclerView) f.getView().findViewById(R.id.recyclerview)).getAdapter();
            }
        }
        return null;
    }

    @Test
    public void clueScreenListsClues() throws Exception {
        SignedUpAgent.signUp("13800000021");
        // Registered before the activity is built so its first load already receives this single
        // clue.
        backend.answer("GET", "/bxr/crm/clues", "{\"ret_code\":\"200\",\"isOk\":true,\"data\":["
                + "{\"id\":\"c1\",\"phone\":\"13900000011\",\"real_name\":\"\u8d75\u654f\",\"event\":\"read your article\","
                + "\"source\":\"drp\",\"created_time\":1700000000000}]}");
        CustomClueActivity activity = Robolectric.buildActivity(CustomClueActivity.class).setup().get();
        // The null check short-circuits, so getItems() is only called once the tab's list exists.
        await(() -> firstTabList(activity) != null && firstTabList(activity).getItems().size() == 1);
        ClueEntity clue = firstTabList(activity).getItem(0);
        assertEquals("\u8d75\u654f", clue.realName);
        assertEquals("read your article", clue.event);
    }

    @Test
    public void clueSavedAsNewCustomerCarriesTheClueId() throws Exception {
        SignedUpAgent.signUp("13800000022");
        // The clue exists only in this test; the stub never serves it, so any clue_id that arrives
        // must come from the intent extra.
        ClueEntity clue = new ClueEntity("c9");
        clue.realName = "\u5b59\u4e3d";
        clue.phone = "13900000019";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomEditOrAddActivity.class).putExtra("clue", clue);
        ActivityController<CustomEditOrAddActivity> add = Robolectric.buildActivity(CustomEditOrAddActivity.class, intent).setup();
        // Checks that the add screen prefilled its name field from the clue before anything is
        // saved.
        assertEquals("\u5b59\u4e3d", ((EditText) add.get().findViewById(R.id.ed_name)).getText().toString());
        add.get().getRightButtonView().performClick();
        // The screen finishing is taken as the sign that the save request has been answered.
        await(() -> add.get().isFinishing());
        // The stub's record of the last POST query must carry the clue's id, "c9", under clue_id.
        assertEquals("c9", backend.lastQuery("POST", "/bxr/app/customer").get("clue_id"));
        String kept = backend.items("/bxr/app/customer");
        // The whole stored text is the failure message, so a mismatch shows what the server kept.
        assertTrue(kept, kept.contains("\u5b59\u4e3d") && kept.contains("13900000019"));
    }

    /** A clue that the server sent with no category (null) opens its detail with the default icon. */
    @Test
    public void clueWithoutCategoryOpensItsDetail() throws Exception {
        SignedUpAgent.signUp("13800000023");
        ClueEntity clue = new ClueEntity("c10");
        clue.realName = "\u5468\u5a77";
        clue.phone = "13900000020";
        clue.createdTime = 1700000000000L;
        // Set explicitly so the detail is built from a clue whose category is null.
        clue.category = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomClueDetailActivity.class).putExtra("clue", clue);
        CustomClueDetailActivity detail = Robolectric.buildActivity(CustomClueDetailActivity.class, intent).setup().get();
        // Building the activity through setup() must not throw, and the name must still be shown.
        assertEquals("\u5468\u5a77", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }
}
