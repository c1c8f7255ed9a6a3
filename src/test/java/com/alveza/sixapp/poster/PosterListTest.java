/*
 * Checks the poster list screen against a stub backend. The served categories decide the tabs, and
 * the served templates fill the first category's poster grid. Poster pages sit inside child
 * fragment managers, so they are found by walking the fragment tree recursively, and their items
 * are read from each PosterFragment's private posterAdapter. One test checks that the posters are
 * laid out on screen at w411dp-h891dp. Another checks that with six categories the seventh page is
 * the more page. A third checks that a page whose first load failed fills on onRefresh.
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.PosterFragment;
import com.alveza.sixapp.poster.fragment.PosterMoreFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The posters job: the poster list screen asks the server for its categories and the first
 * category's templates; that page's poster grid shows the posters the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PosterListTest {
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
     * Collects PosterFragments depth first, descending into a fragment's child manager only when
     * the fragment is added.
     */
    private static List<PosterFragment> posterFragments(FragmentManager manager) {
        List<PosterFragment> found = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof PosterFragment) found.add((PosterFragment) f);
            if (f.isAdded()) found.addAll(posterFragments(f.getChildFragmentManager()));
        }
        return found;
    }

    /**
     * Returns the PosterInfo items of the first poster page whose adapter holds any; pages with a
     * null adapter are skipped and non-PosterInfo items are ignored.
     */
    private static List<PosterInfo> shown(PosterListActivity activity) throws Exception {
        Field adapter = PosterFragment.class.getDeclaredField("posterAdapter");
        adapter.setAccessible(true);
        List<PosterInfo> posters = new ArrayList<>();
        for (PosterFragment f : posterFragments(activity.getSupportFragmentManager())) {
            PosterAdapter a = (PosterAdapter) adapter.get(f);
            if (a == null) continue;
            for (Object item : a.getItems()) {
                if (item instanceof PosterInfo) posters.add((PosterInfo) item);
            }
            // Stops at the first page that gave posters, so items from different pages are never
            // mixed.
            if (!posters.isEmpty()) break;
        }
        return posters;
    }

    /** The category tabs that the server answers: codes 1 to count under parent 1. */
    private void answerCategories(int count) {
        // For count 2 the body holds two entries, code 1 titled Category 1 and code 2 titled
        // Category 2, both with parent 1; a comma goes before every entry but the first.
        StringBuilder categories = new StringBuilder();
        for (int code = 1; code <= count; code++) {
            categories.append(code > 1 ? "," : "").append("{\"code\":").append(code)
                    .append(",\"parent_code\":1,\"title\":\"Category ").append(code).append("\"}");
        }
        backend.answer("GET", "/bxr/apps/posters/templates/categories", "{\"isOk\":true,\"data\":[" + categories + "]}");
    }

    @Test
    public void posterScreenListsTheServersPosters() throws Exception {
        // the category tabs: six list pages and the rest under "more"
        answerCategories(9);
        // total is 2 and two posters are listed, so the grid should show both.
        backend.answer("GET", "/bxr/apps/posters/templates", "{\"isOk\":true,\"data\":{\"total\":2,\"posters\":["
                + "{\"id\":31,\"name\":\"Spring greeting\",\"thumbnail_url\":\"http://127.0.0.1/a.png\"},"
                + "{\"id\":32,\"name\":\"Health check day\",\"thumbnail_url\":\"http://127.0.0.1/b.png\"}]}}");
        PosterListActivity activity = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        // Polls until a page shows posters, at most 200 rounds of 50 ms, with no assert; a timeout
        // fails the size check below.
        for (int i = 0; i < 200 && shown(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<PosterInfo> posters = shown(activity);
        assertEquals(2, posters.size());
        assertEquals("Spring greeting", posters.get(0).name);
        assertEquals("Health check day", posters.get(1).name);
        // the grid shows them on a phone's screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Two iv_poster views inside the window's visible area means both posters are on screen.
        assertEquals(2, onScreen(activity.getWindow().getDecorView(), R.id.iv_poster));
    }

    @Test
    public void withSixCategoriesTheMorePageOpens() throws Exception {
        // Six categories fill the six list pages, which puts the more page at index 6.
        answerCategories(6);
        backend.answer("GET", "/bxr/apps/posters/templates", "{\"isOk\":true,\"data\":{\"total\":1,\"posters\":["
                + "{\"id\":31,\"name\":\"Spring greeting\",\"thumbnail_url\":\"http://127.0.0.1/a.png\"}]}}");
        PosterListActivity activity = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        for (int i = 0; i < 200 && shown(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the seventh tab, 更多, after the six category pages
        ((ViewPager) activity.findViewById(R.id.vp_posters)).setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(moreShown(activity.getSupportFragmentManager()));
    }

    /**
     * True when a PosterMoreFragment exists anywhere in the tree, searching child managers of
     * added fragments only; it checks presence, not visibility.
     */
    private static boolean moreShown(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof PosterMoreFragment || (f.isAdded() && moreShown(f.getChildFragmentManager()))) return true;
        }
        return false;
    }

    @Test
    public void aFirstPageThatFailedLoadsOnTheNextRefresh() throws Exception {
        answerCategories(9);
        // the server is busy when the screen opens: its gateway answers with a page of its own
        backend.answer("GET", "/bxr/apps/posters/templates", "<html>502 Bad Gateway</html>");
        PosterListActivity activity = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        // A failure leaves nothing to poll for, so the test waits a fixed 40 rounds of 50 ms,
        // about 2 seconds, before checking that the page is empty.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Takes the first poster page in fragment-tree order.
        PosterFragment page = posterFragments(activity.getSupportFragmentManager()).get(0);
        Field adapter = PosterFragment.class.getDeclaredField("posterAdapter");
        adapter.setAccessible(true);
        assertEquals(0, ((PosterAdapter) adapter.get(page)).getItems().size());

        // The good answer is served only after the failure, so any posters can only come from the
        // refresh.
        backend.answer("GET", "/bxr/apps/posters/templates", "{\"isOk\":true,\"data\":{\"total\":1,\"posters\":["
                + "{\"id\":33,\"name\":\"Autumn greeting\",\"thumbnail_url\":\"http://127.0.0.1/c.png\"}]}}");
        // as a pull on the list does
        page.onRefresh();
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the refreshed items.
        for (int i = 0; i < 100 && ((PosterAdapter) adapter.get(page)).getItems().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<?> items = ((PosterAdapter) adapter.get(page)).getItems();
        assertEquals(1, items.size());
        assertEquals("Autumn greeting", ((PosterInfo) items.get(0)).name);
    }

    /** How many views with this id are laid out where the screen shows them. */
    private static int onScreen(View view, int id) {
        // A view counts when its id matches, it and its ancestors are visible, and some part of it
        // lies inside the visible window area; counts from children are added recursively.
        int count = view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += onScreen(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }
}
