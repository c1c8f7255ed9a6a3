/*
 * Checks three list screens against fixed JSON from a local backend: a lecturer's reward ranking,
 * the collected courses and the subscribed columns. The lists are read through their private
 * adapters. Most screens keep their adapter in the fragment in fl_container; the reward screen
 * keeps it on the activity itself. Each test waits until a list reaches the expected size, then
 * checks the first entry.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.ColumnSubscribeListActivity;
import com.alveza.sixapp.learn.activity.CourseCollectListActivity;
import com.alveza.sixapp.learn.activity.LearnRewardListActivity;
import com.alveza.sixapp.learn.adapter.LectureRewardAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.RewardInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A lecturer's rewards (learn/reward/ranklist, opened from a course) list who rewarded them; my
 * collected courses (learn/courseCollection) and my subscribed columns (learn/column/subscribed)
 * list what the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnRewardsAndCollectionsTest {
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
     * Copies the items of the fl_container fragment's "adapter" field. It returns an empty list
     * while the adapter or its items are null, so await keeps polling.
     */
    private static List<Object> items(FragmentActivity activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            Field f = fragment.getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) f.get(fragment);
            return adapter == null || adapter.getItems() == null ? new ArrayList<>() : new ArrayList<>(adapter.getItems());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rewardListShowsWhoRewardedTheLecturer() throws Exception {
        // Two rewards in ranked order, with Zhou first.
        backend.answer("GET", "/bxr/learning/reward/rank", "{\"ret_code\":\"200\",\"data\":["
                + "{\"user_name\":\"Zhou\",\"reward\":8.8},{\"user_name\":\"Wu\",\"reward\":6.6}]}");
        // The lecturer is passed whole as an intent extra, which putExtra accepts only for a
        // Parcelable or Serializable type.
        Lecture lecturer = new Lecture();
        lecturer.id = "4";
        lecturer.name = "Teacher Wang";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnRewardListActivity.class)
                .putExtra("lecturer", lecturer);
        LearnRewardListActivity activity = Robolectric.buildActivity(LearnRewardListActivity.class, intent).setup().get();
        // The adapter is read from the activity here, not from a fragment, so the shared items
        // helper does not apply.
        Field f = LearnRewardListActivity.class.getDeclaredField("rewardAdapter");
        f.setAccessible(true);
        LectureRewardAdapter adapter = (LectureRewardAdapter) f.get(activity);
        // getItems may still be null before the first load, so it is checked before its size.
        await(() -> adapter.getItems() != null && adapter.getItems().size() == 2);
        // Zhou must come first, so the reply's order is kept.
        assertEquals("Zhou", ((RewardInfo) adapter.getItems().get(0)).userName);
    }

    @Test
    public void collectedCoursesAndSubscribedColumnsAreListed() throws Exception {
        // One collected course and one subscribed column are registered before either screen is
        // built.
        backend.answer("GET", "/bxr/learning/course/collection", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"55\",\"name\":\"Closing a sale\",\"is_collect\":1}]}");
        backend.answer("GET", "/bxr/learning/column/subscription", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"9\",\"title\":\"New agents\",\"is_subscription\":1}]}");
        CourseCollectListActivity collected = Robolectric.buildActivity(CourseCollectListActivity.class).setup().get();
        await(() -> items(collected).size() == 1);
        assertEquals("Closing a sale", ((Course) items(collected).get(0)).name);

        // The subscribed-columns screen is a separate activity, built only after the collected
        // list has been checked.
        ColumnSubscribeListActivity subscribed = Robolectric.buildActivity(ColumnSubscribeListActivity.class).setup().get();
        await(() -> items(subscribed).size() == 1);
        assertEquals("New agents", ((LearnColumn) items(subscribed).get(0)).title);
    }
}
