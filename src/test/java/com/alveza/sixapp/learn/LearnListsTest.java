/*
 * Checks the column list, the column detail with its courses and subscription, and the lecturer
 * list and detail, each against fixed JSON from a local backend. One helper reads the item list of
 * whichever adapter field a screen's fragment holds, and each test waits until that list reaches
 * the expected size before checking names. The head views of the detail screens are also reached
 * by reflection. The subscribe check then opens the subscribed-columns list to see the column
 * appear there.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.ColumnDetailActivity;
import com.alveza.sixapp.learn.activity.ColumnListActivity;
import com.alveza.sixapp.learn.activity.ColumnSubscribeListActivity;
import com.alveza.sixapp.learn.activity.LecturerDetailActivity;
import com.alveza.sixapp.learn.activity.LecturerListActivity;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.learn.bean.Lecture;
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
 * The learning lists and details: all columns (learn/columnList), a column with its courses and
 * subscribing to it (learn/column), which puts it in my subscriptions, all lecturers
 * (learn/lecturerlist) and a lecturer (learn/lecturer), each showing what the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnListsTest {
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

    /** The items of the list adapter held in the named field of the screen's fragment. */
    private static List<Object> items(FragmentActivity activity, String field) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            // getDeclaredField only looks at the fragment's own runtime class, so the named field
            // must be declared there and not inherited.
            Field f = fragment.getClass().getDeclaredField(field);
            f.setAccessible(true);
            MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) f.get(fragment);
            // A copy is returned, or an empty list while the adapter or its items are null, so
            // await sees size 0 instead of an exception.
            return adapter == null || adapter.getItems() == null ? new ArrayList<>() : new ArrayList<>(adapter.getItems());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void columnListShowsTheServersColumns() throws Exception {
        // Two columns, of which the first is the one whose title is checked.
        backend.answer("GET", "/bxr/learning/column", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"9\",\"title\":\"New agents\"},{\"id\":\"10\",\"title\":\"Health cover\"}]}");
        ColumnListActivity activity = Robolectric.buildActivity(ColumnListActivity.class).setup().get();
        await(() -> items(activity, "adapter").size() == 2);
        assertEquals("New agents", ((LearnColumn) items(activity, "adapter").get(0)).title);
    }

    @Test
    public void columnDetailShowsItsCoursesAndSubscribes() throws Exception {
        LearnTestSupport.signUp("13800000114", "Chen Jing");
        // The column is seeded as backend data with load() rather than given as a fixed reply. It
        // starts with is_subscription 0.
        backend.load("{\"/bxr/learning/column\":[{\"id\":\"9\","
                + "\"title\":\"New agents\",\"lecturer_name\":\"Teacher Wang\",\"is_subscription\":0}]}");
        // Two courses for column 9, which should fill courseListAdapter in this order.
        backend.answer("GET", "/bxr/learning/column/9/course", "{\"ret_code\":\"200\",\"page\":1,\"data\":["
                + "{\"id\":\"31\",\"name\":\"Your first call\"},{\"id\":\"32\",\"name\":\"Your first visit\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class).putExtra("id", "9");
        ColumnDetailActivity activity = Robolectric.buildActivity(ColumnDetailActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The column name and the subscribe button live in the fragment's private headView, not in
        // the activity layout.
        Field head = fragment.getClass().getDeclaredField("headView");
        head.setAccessible(true);
        View headView = (View) head.get(fragment);
        TextView name = headView.findViewById(R.id.tv_column_name);
        await(() -> "New agents".equals(name.getText().toString()));
        await(() -> items(activity, "courseListAdapter").size() == 2);
        assertEquals("Your first call", ((Course) items(activity, "courseListAdapter").get(0)).name);

        TextView subscription = headView.findViewById(R.id.tv_subscription);
        // The label starts as the subscribe text because is_subscription is 0.
        assertEquals(activity.getString(R.string.subscription), subscription.getText().toString());
        headView.findViewById(R.id.btn_subscription).performClick();
        // The label is expected to switch to the subscription_cancle text once the subscribe
        // request has gone through the server.
        await(() -> activity.getString(R.string.subscription_cancle).equals(subscription.getText().toString()));
        // No reply is registered for the subscribed list, so its one entry can only come from the
        // subscribe click acting on the loaded column.
        ColumnSubscribeListActivity subscribed = Robolectric.buildActivity(ColumnSubscribeListActivity.class).setup().get();
        await(() -> items(subscribed, "adapter").size() == 1);
        assertEquals("New agents", ((LearnColumn) items(subscribed, "adapter").get(0)).title);
    }

    @Test
    public void lecturerListAndDetailShowTheServersLecturers() throws Exception {
        backend.answer("GET", "/bxr/learning/lecturer", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":\"4\",\"name\":\"Teacher Wang\"},{\"id\":\"5\",\"name\":\"Teacher Li\"}]}");
        LecturerListActivity list = Robolectric.buildActivity(LecturerListActivity.class).setup().get();
        // Only Lecture items are counted, since the adapter may also hold items of other types.
        await(() -> items(list, "adapter").stream().filter(o -> o instanceof Lecture).count() == 2);
        assertTrue(items(list, "adapter").stream()
                .anyMatch(o -> o instanceof Lecture && "Teacher Li".equals(((Lecture) o).name)));

        // This reply is registered only now, before the detail screen that requests it is built.
        backend.answer("GET", "/bxr/learning/lecturer/4", "{\"ret_code\":\"200\",\"data\":{\"id\":\"4\","
                + "\"name\":\"Teacher Wang\",\"brief\":\"Ten years of selling life cover\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LecturerDetailActivity.class).putExtra("id", "4");
        LecturerDetailActivity detail = Robolectric.buildActivity(LecturerDetailActivity.class, intent).setup().get();
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Field head = fragment.getClass().getDeclaredField("headView");
        head.setAccessible(true);
        // The brief is shown in the detail fragment's private headView.
        TextView brief = ((View) head.get(fragment)).findViewById(R.id.tv_lecturer_brief);
        await(() -> "Ten years of selling life cover".equals(brief.getText().toString()));
    }
}
