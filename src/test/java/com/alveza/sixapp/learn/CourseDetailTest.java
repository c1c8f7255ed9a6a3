/*
 * Drives the course detail screen, the collected-course list and the lecturer reward line under
 * Robolectric, against a local HTTP backend that serves fixed JSON for each method and path. Each
 * test registers its replies first, then builds the screen, then waits on the view state those
 * replies should produce. The private adapters and containers are read by reflection, so renaming
 * those fields breaks these tests. The backend and the sixapp.server property are set once and
 * shared by every test in the class.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.CourseCollectListActivity;
import com.alveza.sixapp.learn.activity.CourseDetailActivity;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.view.LearnAdmireView;
import com.alveza.sixapp.learn.view.LearnHotCommentView;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The course detail job (route learn/course): a signed-in agent opens a course; the page shows the
 * course and lecturer the server gives and its recommended comments, and collecting it asks the
 * server, marks it collected and puts it in my collected courses.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    /**
     * One backend serves the whole class, so each test uses its own course id (55, 56, 57) and its
     * own phone number, and their replies and accounts do not overlap.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started with port 0 and the address is built from port(), so no port
        // number is fixed in the test.
        backend = Backend.start(0);
        // The screens are pointed at the backend through this property, so it must be set before
        // any activity is built.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        // The property is cleared after the backend stops, so other test classes in the same JVM
        // do not inherit an address that no longer answers.
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Counts the rows the hot-comment view has built by reading its private commentContainer
     * through reflection and returning that layout's child count. With the two recommended
     * comments below, the expected count is 2.
     */
    private static int commentRows(CourseDetailActivity activity) throws Exception {
        Field field = LearnHotCommentView.class.getDeclaredField("commentContainer");
        field.setAccessible(true);
        LinearLayout rows = (LinearLayout) field.get(activity.findViewById(R.id.hot_comment_view));
        return rows.getChildCount();
    }

    @Test
    public void detailShowsTheCourseAndItsCommentsAndCollectsIt() throws Exception {
        LearnTestSupport.signUp("13800000111", "Zhang Wei");
        // the page binds the player service, as Android would hand it over
        LearnTestSupport.bindablePlayerService();
        // Course 55 starts with is_collect 0, which the unselected-icon check relies on. Its audio
        // url points back at the same backend.
        backend.answer("GET", "/bxr/learning/course/55", "{\"ret_code\":\"200\",\"data\":{\"id\":\"55\","
                + "\"name\":\"Closing a sale\",\"url\":\"http://127.0.0.1:" + backend.port() + "/audio/55.mp3\","
                + "\"comment_num\":2,\"is_collect\":0,\"lecturer\":{\"id\":\"4\",\"name\":\"Teacher Wang\"}}}");
        // Two comments here, and commentRows should see one row for each.
        backend.answer("GET", "/bxr/learning/course/55/comments/recommend", "{\"ret_code\":\"200\",\"data\":{"
                + "\"total\":2,\"comments\":[{\"id\":\"1\",\"user_name\":\"Li\",\"content\":\"Very useful\"},"
                + "{\"id\":\"2\",\"user_name\":\"Zhao\",\"content\":\"Thanks\"}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("id", "55");
        // setup() takes the activity through create, start and resume, so both replies above must
        // already be registered.
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_course_name);
        // The name arrives asynchronously, so the test waits for it; the lecturer name comes in
        // the same reply and can then be checked directly.
        await(() -> "Closing a sale".equals(name.getText().toString()));
        assertEquals("Teacher Wang", ((TextView) activity.findViewById(R.id.tv_lecturer_name)).getText().toString());
        // The lambda cannot throw the checked reflection exceptions, so they are rethrown as
        // AssertionError, which fails the test.
        await(() -> {
            try {
                return commentRows(activity) == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // is_collect 0 in the reply means the collect icon starts unselected.
        assertFalse(activity.findViewById(R.id.img_collect).isSelected());
        activity.findViewById(R.id.img_collect).performClick();
        // Collecting goes through the server, so the selection is awaited. The white icon is then
        // checked at once, because both icons are expected to switch together.
        await(() -> activity.findViewById(R.id.img_collect).isSelected());
        assertTrue(activity.findViewById(R.id.img_collect_white).isSelected());

        // the collected course is in my collected courses
        CourseCollectListActivity collected = Robolectric.buildActivity(CourseCollectListActivity.class).setup().get();
        // No reply for the collection list is registered in this test, so id 55 can only appear
        // there as a result of the collect click above.
        await(() -> collectedIds(collected).equals(List.of("55")));
    }

    @Test
    public void aCourseTakenDownShowsTheLostCourseLayout() throws Exception {
        LearnTestSupport.signUp("13800000121", "Sun Li");
        LearnTestSupport.bindablePlayerService();
        // A non-200 ret_code with no data. The screen should show its rl_lost layout and hide
        // btn_right_white.
        backend.answer("GET", "/bxr/learning/course/56", "{\"ret_code\":\"42062007\",\"msg\":\"gone\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("id", "56");
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.rl_lost).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_right_white).getVisibility());
    }

    @Test
    public void theListButtonBeforeThePlayerConnectsDoesNothing() throws Exception {
        LearnTestSupport.signUp("13800000122", "Qian Mo");
        // This reply has only a name and a comment count, with no lecturer and no url.
        backend.answer("GET", "/bxr/learning/course/57", "{\"ret_code\":\"200\",\"data\":{\"id\":\"57\","
                + "\"name\":\"Opening a talk\",\"comment_num\":0}}");

        // the player service does not answer the bind, so the player is not connected
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes binding to PlayerService fail, so the player never connects. This is
        // why this test does not call bindablePlayerService.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayerService.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("id", "57");
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_course_name);
        await(() -> "Opening a talk".equals(name.getText().toString()));
        // The click comes after the name is shown, so the page has loaded. Only the missing player
        // connection should keep the list from opening, and so no dialog may appear.
        activity.findViewById(R.id.btn_list).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLecturersRewardCountAboveTenThousandColoursOnlyTheShownNumber() {
        // the lecturer's reward line, as the detail page sets it from reward_num
        LearnAdmireView admire = new LearnAdmireView(RuntimeEnvironment.getApplication());
        // 12345 is above the shown cap, so the text carries " 999+" instead of the number. The
        // expected text begins with a space.
        admire.setSumText(12345);
        CharSequence text = ((TextView) admire.findViewById(R.id.tv_sum_text)).getText();
        assertEquals(" 999+人已赞赏", text.toString());
        Spanned spanned = (Spanned) text;
        // There must be exactly one colour span, running from 0 to the length of " 999+" (5), so
        // the text after the count stays uncoloured.
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(" 999+".length(), spanned.getSpanEnd(spans[0]));
    }

    /**
     * Lists the ids held by the "adapter" field of the fragment in fl_container. A null adapter or
     * item list gives an empty list, so await keeps polling instead of failing. Each item is cast
     * to Course.
     */
    private static List<String> collectedIds(CourseCollectListActivity activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            Field f = fragment.getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            MyBaseRecyclerAdapter<?, ?> adapter = (MyBaseRecyclerAdapter<?, ?>) f.get(fragment);
            List<String> ids = new ArrayList<>();
            if (adapter != null && adapter.getItems() != null) adapter.getItems().forEach(c -> ids.add(((Course) c).id));
            return ids;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
