/*
 * Checks the course home screen and the category course list against a local backend serving fixed
 * JSON. It reads the fragments' private adapters by reflection and waits until their item lists
 * match the replies. The home list is expected to hold the server's courses followed by the
 * recommended columns as one entry, and a refresh that returns no courses must end the spinner.
 * The category check walks the fragment managers recursively, because its course fragments may sit
 * inside other fragments.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.CourseHomeActivity;
import com.alveza.sixapp.learn.activity.CourseListActivity;
import com.alveza.sixapp.learn.adapter.CourseListAdapter;
import com.alveza.sixapp.learn.adapter.CourseListExpandAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.fragment.CourseHomeFragment;
import com.alveza.sixapp.learn.fragment.CourseListFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.BaseRefreshHeader;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The course home job (route learn/course/index): the screen asks the server for the first page of
 * courses and then the recommended columns, and its list holds both.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {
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
     * Returns a copy of the home fragment's courseAdapter items, or an empty list while the
     * adapter is unset. The copy means later loads do not change a list the caller is reading.
     */
    private static List<?> items(CourseHomeFragment fragment) throws Exception {
        Field field = CourseHomeFragment.class.getDeclaredField("courseAdapter");
        field.setAccessible(true);
        CourseListExpandAdapter<?> adapter = (CourseListExpandAdapter<?>) field.get(fragment);
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getItems());
    }

    @Test
    public void courseHomeListsTheServersCoursesAndRecommendedColumns() throws Exception {
        // Two courses, which must come first in the home list and in this order.
        backend.answer("GET", "/bxr/learning/course", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"31\",\"name\":\"Selling term life\",\"play_num\":5},"
                + "{\"id\":\"32\",\"name\":\"Talking about health cover\",\"play_num\":2}]}");
        // One column, which the home list should add after the courses as a single
        // LearnColumnsDTO.
        backend.answer("GET", "/bxr/learning/column/recommend", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"9\",\"title\":\"New agents\"}]}");
        CourseHomeActivity activity = Robolectric.buildActivity(CourseHomeActivity.class).setup().get();
        CourseHomeFragment fragment = (CourseHomeFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // 2 courses plus 1 column entry gives 3. Waiting on the size keeps the assertions from
        // reading a half-filled list.
        await(() -> {
            try {
                return items(fragment).size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<?> items = items(fragment);
        assertEquals("Selling term life", ((Course) items.get(0)).name);
        assertEquals("Talking about health cover", ((Course) items.get(1)).name);
        assertTrue(items.get(2) instanceof LearnColumnsDTO);
    }

    @Test
    public void pullingToRefreshAnEmptyCourseHomeStopsTheSpinner() throws Exception {
        // An empty data array, so the refresh below reloads nothing.
        backend.answer("GET", "/bxr/learning/course", "{\"ret_code\":\"200\",\"data\":[]}");
        CourseHomeActivity activity = Robolectric.buildActivity(CourseHomeActivity.class).setup().get();
        CourseHomeFragment fragment = (CourseHomeFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The list view exists only once the fragment has created its view.
        await(() -> fragment.getView() != null);
        XRecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // the agent pulls the list down; the server still has no courses
        list.refresh();
        // refresh() puts the header into STATE_REFRESHING at once. The empty reply must then move
        // it out of that state, or the await times out.
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, list.getRefreshHeader().getState());
        await(() -> list.getRefreshHeader().getState() != BaseRefreshHeader.STATE_REFRESHING);
    }

    @Test
    public void courseListShowsEachCategorysCourses() throws Exception {
        // There are two categories, but only category 3 has a course reply; the test only needs
        // that course to appear.
        backend.answer("GET", "/bxr/learning/category", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"3\",\"name\":\"Sales\"},{\"id\":\"4\",\"name\":\"Products\"}]}");
        backend.answer("GET", "/bxr/learning/course/category/3", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"41\",\"name\":\"Asking for referrals\"}]}");
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        await(() -> courses(activity).contains("Asking for referrals"));
    }

    /**
     * Collects the names of Course items from every CourseListFragment in the activity, reading
     * courseAdapter through reflection. Fragments with no adapter or items yet are skipped, and
     * items of other types are ignored.
     */
    private static List<String> courses(CourseListActivity activity) {
        try {
            List<Fragment> found = new ArrayList<>();
            collect(activity.getSupportFragmentManager(), found);
            Field field = CourseListFragment.class.getDeclaredField("courseAdapter");
            field.setAccessible(true);
            List<String> names = new ArrayList<>();
            for (Fragment f : found) {
                CourseListAdapter adapter = (CourseListAdapter) field.get(f);
                if (adapter == null || adapter.getItems() == null) continue;
                for (Object item : adapter.getItems()) {
                    if (item instanceof Course) names.add(((Course) item).name);
                }
            }
            return names;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the fragment tree depth first. A child manager is visited only for an added fragment,
     * because getChildFragmentManager throws on a fragment that has not been attached.
     */
    private static void collect(FragmentManager manager, List<Fragment> found) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CourseListFragment) found.add(f);
            if (f.isAdded()) collect(f.getChildFragmentManager(), found);
        }
    }
}
