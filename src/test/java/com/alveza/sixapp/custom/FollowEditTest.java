/*
 * Covers follow-up records on a customer's archive page and on the follow list screen. The tests
 * add records through CustomerStore on a background executor, then open the screens with the
 * customer's id and poll what the shown tab lists. The helpers read the current pager tab, filter
 * its items to follow-ups, and bind a single row by content so its buttons can be clicked. The
 * first test edits a record through the screen those buttons start, deletes another through a
 * confirm dialog, and checks the stub's stored follow-ups. The second test checks the first row of
 * the follow list screen.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Development;
import com.alveza.sixapp.custom.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.custom.ui.activity.FollowEditActivity;
import com.alveza.sixapp.custom.ui.activity.FollowListActivity;
import com.alveza.sixapp.custom.ui.fragment.DevelopmentListFragment;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Follow-up records of a customer on its archive page (route crm/archives): the 全部 and 跟进记录
 * tabs list them, latest first; a row's edit button opens the edit screen (route
 * crm/customer/editFollow, type 3), which changes the record, and its delete button removes one.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowEditTest {
    /**
     * Shared by both tests; the first reads the customer's stored follow-ups from it at the end.
     */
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
     * Each call idles the main looper for 100 ms, so repeated polling also moves pending page and
     * fragment work forward; it returns null until the pager has an adapter.
     */
    private static Fragment shownTab(CustomArchivesActivity archives) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = archives.findViewById(R.id.vp_recode);
        return pager.getAdapter() == null ? null : ((FragmentStatePageAdapter) pager.getAdapter()).getCurrentFragment();
    }

    /** The follow-ups that the shown tab lists, by content. */
    private static List<String> follows(CustomArchivesActivity archives) {
        List<String> contents = new ArrayList<>();
        Fragment tab = shownTab(archives);
        if (!(tab instanceof DevelopmentListFragment) || ((DevelopmentListFragment) tab).getItems() == null) return contents;
        for (Object item : ((DevelopmentListFragment) tab).getItems()) {
            if (item instanceof Development && ((Development) item).materialType == Development.TYPE_FOLLOW) {
                contents.add(((Development) item).content);
            }
        }
        return contents;
    }

    /** The shown tab's row of this follow-up, as its list binds it, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(CustomArchivesActivity archives, String content) {
        DevelopmentListFragment tab = (DevelopmentListFragment) shownTab(archives);
        RecyclerView.Adapter adapter = ((RecyclerView) tab.getView().findViewById(R.id.recyclerview)).getAdapter();
        for (int i = 0; i < tab.getItems().size(); i++) {
            Object item = tab.getItems().get(i);
            if (item instanceof Development && content.equals(((Development) item).content)) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) tab.getView(), adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followUpsListedOnTheArchiveAreEditedAndDeletedThere() throws Exception {
        SignedUpAgent.signUp("13800000041");
        Custom custom = new Custom();
        custom.name = "\u5f20\u4f1f";
        Custom saved = SignedUpAgent.saved(custom);
        long customerId = saved.customerId;
        CustomerStore store = ServiceManager.get(CustomerStore.class);
        // get() blocks until each add is done, so the first record is stored before the second one
        // starts.
        ExecutorService io = Executors.newSingleThreadExecutor();
        // String.repeat makes the content long enough to overflow the row's lines.
        String first = "First visit: " + "the family asked about critical illness cover. ".repeat(6);
        io.submit(() -> store.addFollow(customerId, first, System.currentTimeMillis())).get();
        io.submit(() -> store.addFollow(customerId, "Second visit", System.currentTimeMillis())).get();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomArchivesActivity.class)
                .putExtra("customer_id", String.valueOf(customerId));
        CustomArchivesActivity archives = Robolectric.buildActivity(CustomArchivesActivity.class, intent).setup().get();
        // The expected order is the later record first, matching the latest-first listing.
        await(() -> follows(archives).equals(Arrays.asList("Second visit", first)));
        ViewPager tabs = archives.findViewById(R.id.vp_recode);
        assertEquals("\u8ddf\u8fdb\u8bb0\u5f55", tabs.getAdapter().getPageTitle(2).toString());
        // The first tab's fragment is kept so the wait below can tell when the pager has really
        // switched tabs.
        Fragment all = shownTab(archives);
        tabs.setCurrentItem(2);
        await(() -> shownTab(archives) != all && follows(archives).equals(Arrays.asList("Second visit", first)));
        // the long one, as its row shows on the screen, is cut to the row's lines and offers 查看全部
        View longRow = row(archives, first);
        // Attaching the detached row to the activity gives it a layout pass after the idle below;
        // without one its text would never be measured.
        archives.addContentView(longRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, longRow.findViewById(R.id.tv_see_all).getVisibility());

        row(archives, "Second visit").findViewById(R.id.iv_edit).performClick();
        // Taken right after the click; the edit button must start FollowEditActivity.
        Intent opened = shadowOf(archives).getNextStartedActivity();
        assertEquals(FollowEditActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<FollowEditActivity> edit = Robolectric.buildActivity(FollowEditActivity.class, opened).setup();
        ((EditText) edit.get().findViewById(R.id.et_content)).setText("Second visit, signed up");
        edit.get().getRightButtonView().performClick();
        await(() -> edit.get().isFinishing());
        // The archive has to refresh on its own once the edit screen finishes, showing the new
        // content in the old place.
        await(() -> follows(archives).equals(Arrays.asList("Second visit, signed up", first)));

        row(archives, first).findViewById(R.id.iv_delete).performClick();
        // btn_right of the confirm dialog approves the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        await(() -> follows(archives).equals(Arrays.asList("Second visit, signed up")));
        String kept = backend.items("/bxr/app/customer/" + customerId + "/follows");
        assertTrue(kept.contains("Second visit, signed up"));
        // The deleted record must be gone from the server too, not just from the list.
        assertFalse(kept.contains("First visit"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void theFollowListScreenShowsACustomersFollowUp() throws Exception {
        SignedUpAgent.signUp("13800000042");
        Custom custom = new Custom();
        custom.name = "\u5f20\u4f1f";
        long customerId = SignedUpAgent.saved(custom).customerId;
        CustomerStore store = ServiceManager.get(CustomerStore.class);
        // The record is added off the main thread and get() waits for it before the screen opens.
        Executors.newSingleThreadExecutor().submit(() -> store.addFollow(customerId, "Third visit", System.currentTimeMillis())).get();

        // the screen of the route crm/customer/followList lists the records as the server gives them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class)
                .putExtra("customer_id", customerId).putExtra("customer_name", custom.name);
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Polls until the adapter exists and has loaded at least one record from the server.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("Third visit", ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
