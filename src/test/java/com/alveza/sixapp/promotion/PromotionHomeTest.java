/*
 * Exercises four promotion screens against one stub server: the home pager, the detail list, the
 * V-plan list and its load-more paging. Each test first registers a stubbed JSON answer and then
 * builds the activity. It then uses await to poll, on the main looper, for the view or fragment
 * state it needs. The list helper turns a missing or empty list into null, so that await keeps
 * waiting until rows arrive. Screens that use the download library first set up its content
 * provider themselves.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.activity.PromotionActivity;
import com.alveza.sixapp.promotion.activity.PromotionDetailActivity;
import com.alveza.sixapp.promotion.activity.PromotionVPlanActivity;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.stub.server.Backend;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

/**
 * The promotion home and detail jobs: the home screen shows a tab for each category the server
 * gives and the first tab lists that category's promotions; the detail screen lists the promotions
 * of the ids it was opened with; the V-plan screen lists the promotions of its plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionHomeTest {
    /**
     * Started once for the whole class; each test only replaces the answer for the path it needs.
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
     * Runs posted main-thread work, then asks the supplier; a non-null value ends the wait. After
     * 200 passes at 50 ms each (about 10 seconds) it returns one last read, which may still be
     * null.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        return value.get();
    }

    /**
     * Returns null both for a missing fragment and for a null or empty list, so a caller waiting
     * through await treats "not loaded yet" and "nothing yet" the same way.
     */
    private static List<Promotion> items(PromotionListFragment list) {
        return list != null && list.getItems() != null && !list.getItems().isEmpty() ? list.getItems() : null;
    }

    @Test
    public void homeShowsTheServersCategoriesAndTheFirstOnesPromotions() throws Exception {
        // Two categories are given, so the pager should end up with two pages whose titles follow
        // this order.
        backend.answer("GET", "/bxr/app/daily_show/categories", "{\"isOk\":true,\"data\":["
                + "{\"id\":\"24\",\"title\":\"Family cover\"},{\"id\":\"25\",\"title\":\"Retirement\"}]}");
        // The first tab's rows are served from the recommend endpoint, not from a per-category
        // path.
        backend.answer("GET", "/bxr/app/daily_show/recommend/list", "{\"isOk\":true,\"data\":["
                + "{\"data\":{\"id\":\"61\",\"content\":\"Three things a family plan covers\",\"type\":1}}]}");
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // The pager or its adapter may not exist until the categories reply is handled, so both
        // are checked before the page count.
        ViewPager pager = await(() -> {
            ViewPager p = activity.findViewById(R.id.vp_posters);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() > 0 ? p : null;
        });
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Family cover", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Retirement", pager.getAdapter().getPageTitle(1).toString());
        // The list fragments are children of the activity's fragments, so the search goes one
        // level into each child fragment manager. It returns the first list that has rows.
        List<Promotion> shown = await(() -> {
            for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    if (f instanceof PromotionListFragment && items((PromotionListFragment) f) != null) {
                        return items((PromotionListFragment) f);
                    }
                }
            }
            return null;
        });
        assertEquals(1, shown.size());
        assertEquals("Three things a family plan covers", shown.get(0).getData().getContent());
    }

    @Test
    public void detailListsThePromotionsOfItsIds() throws Exception {
        backend.answer("GET", "/bxr/app/daily_show/batch_find", "{\"isOk\":true,\"data\":["
                + "{\"data\":{\"id\":\"71\",\"content\":\"Health check before you buy\",\"type\":1}},"
                + "{\"data\":{\"id\":\"72\",\"content\":\"Claims made simple\",\"type\":2}}]}");
        // Android starts the okdownload library's own content provider (it gives OkDownload its
        // context) before the app; Robolectric does not start library providers, so it is set up here.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Ids are passed as one comma-separated string. The title extra is expected to appear in
        // the activity title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
                .putExtra("ids", "71,72").putExtra("title", "Today's picks");
        PromotionDetailActivity activity = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
        // The list fragment is looked up by a tag equal to its class name.
        List<Promotion> shown = await(() -> items((PromotionListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PromotionListFragment.class.getName())));
        assertEquals(2, shown.size());
        assertEquals("Health check before you buy", shown.get(0).getData().getContent());
        assertEquals("Claims made simple", shown.get(1).getData().getContent());
        assertTrue(activity.getTitle().toString().contains("Today's picks"));
    }

    @Test
    public void vPlanListsThePromotionsOfItsPlan() throws Exception {
        backend.answer("GET", "/bxr/app/daily_show/vplan", "{\"isOk\":true,\"data\":["
                + "{\"data\":{\"id\":\"91\",\"content\":\"Why this plan suits young families\",\"type\":1}}]}");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Both extras are strings, including has_rate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionVPlanActivity.class)
                .putExtra("plan_id", "3").putExtra("has_rate", "true");
        PromotionVPlanActivity activity = Robolectric.buildActivity(PromotionVPlanActivity.class, intent).setup().get();
        List<Promotion> shown = await(() -> items((PromotionListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PromotionListFragment.class.getName())));
        assertEquals(1, shown.size());
        assertEquals("Why this plan suits young families", shown.get(0).getData().getContent());
        // The tips label must show this fixed resource text when the plan is opened with these
        // extras.
        assertEquals("\u5236\u4f5c\u8ba1\u5212\u4e66", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void aFullPageOfPromotionsLoadsTheNextPageAtTheEnd() throws Exception {
        // Builds twenty rows with ids 101 to 120 and contents "Tip 1" to "Tip 20", which is a full
        // page of twenty.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"data\":{\"id\":\"").append(100 + i).append("\",\"content\":\"Tip ").append(i).append("\",\"type\":1}}");
        }
        // The same twenty rows are served for every page, so one more page takes the list from 20
        // to 40.
        backend.answer("GET", "/bxr/app/daily_show/vplan", "{\"isOk\":true,\"data\":[" + rows + "]}");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionVPlanActivity.class).putExtra("plan_id", "4");
        PromotionVPlanActivity activity = Robolectric.buildActivity(PromotionVPlanActivity.class, intent).setup().get();
        PromotionListFragment list = (PromotionListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PromotionListFragment.class.getName());
        assertEquals(20, await(() -> items(list)).size());
        XRecyclerView shown = list.getView().findViewById(R.id.recyclerview);
        // Jumps to the last adapter position, then idles the looper so the layout reaches that
        // position.
        shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the idle scroll state by hand stands in for a drag coming to rest at the end.
        // The test expects that to request the next page.
        shown.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(40, await(() -> list.getItems().size() == 40 ? list.getItems() : null).size());
        // The last request to the plan endpoint must have asked for page "2", showing that the
        // extra rows came from paging.
        assertEquals("2", backend.lastQuery("GET", "/bxr/app/daily_show/vplan").get("page"));
    }
}
