/*
 * Covers the course comment screens against a local stub server in three cases. The first sends a
 * comment from the comment list fragment and waits for the stub to store it and for the fragment's
 * adapter to hold it as a new-comment row. It then checks that no row contains the course page's
 * comment box. The second scripts a failure answer for posting and checks the matching toast while
 * the send button stays usable and the screen stays open. The third checks that replacing the last
 * word of a 1200-character comment keeps the new word whole.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.activity.CourseCommentListActivity;
import com.alveza.sixapp.learn.activity.CourseHotCommentListActivity;
import com.alveza.sixapp.learn.adapter.CourseCommentAdapter;
import com.alveza.sixapp.learn.bean.CourseCommentItem;
import com.alveza.sixapp.learn.fragment.CourseCommentListFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The course comments job (route learn/courseComment): a signed-in agent writes a comment on a
 * course; the server keeps it and the refreshed comment list shows it among the newest comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {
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

    private static boolean listed(CourseCommentListFragment fragment, String content) throws Exception {
        // The adapter is a private field read by reflection; renaming it makes getDeclaredField
        // throw and the test fail.
        Field field = CourseCommentListFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        CourseCommentAdapter adapter = (CourseCommentAdapter) field.get(fragment);
        // Before the first load there is no adapter or no item list, which counts as not listed.
        if (adapter == null || adapter.getItems() == null) return false;
        for (CourseCommentItem item : adapter.getItems()) {
            // Only new-comment rows count, so the same text among other row types does not satisfy
            // the check.
            if (item.itemType == CourseCommentItem.TypeNewComment && item.comment != null
                    && content.equals(item.comment.content)) return true;
        }
        return false;
    }

    @Test
    public void aCommentIsKeptByTheServerAndListed() throws Exception {
        LearnTestSupport.signUp("13800000113", "Liu Yang");
        // Scripted course detail with no comments, served for the screen's request for course 55.
        backend.answer("GET", "/bxr/learning/course/55", "{\"ret_code\":\"200\",\"data\":{\"id\":\"55\","
                + "\"name\":\"Closing a sale\",\"comment_num\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCommentListActivity.class)
                .putExtra("id", "55").putExtra("type", 0);
        CourseCommentListActivity activity = Robolectric.buildActivity(CourseCommentListActivity.class, intent).setup().get();
        CourseCommentListFragment fragment = (CourseCommentListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits for the fragment's view before looking up the input inside it.
        LearnTestSupport.await(() -> fragment.getView() != null);
        String comment = "Clear and practical, thank you";
        ((EditText) fragment.getView().findViewById(R.id.et_input)).setText(comment);
        fragment.getView().findViewById(R.id.tv_send).performClick();
        await(() -> backend.items("/bxr/learning/course/55/comments").contains(comment));
        // BooleanSupplier cannot throw checked exceptions, so a reflection failure is rethrown as
        // an AssertionError and fails the test at once.
        await(() -> {
            try {
                return listed(fragment, comment);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(listed(fragment, comment));
        // a comment row is the comment, with no retry of the course page's comment box
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        // Waits for at least one laid-out row so the loop below has something to check.
        await(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) assertNull(rows.getChildAt(i).findViewById(R.id.rv_comment));
    }

    @Test
    public void aCommentOnACourseTakenDownSaysSoAndCanBeSentAgain() throws Exception {
        LearnTestSupport.signUp("13800000114", "Chen Jing");
        // Scripts an error answer for posting on course 58; the screen is expected to show the
        // course_comment_fail_down text for it.
        backend.answer("POST", "/bxr/learning/course/58/comments", "{\"ret_code\":\"42062007\",\"msg\":\"down\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseHotCommentListActivity.class)
                .putExtra("id", "58");
        CourseHotCommentListActivity activity = Robolectric.buildActivity(CourseHotCommentListActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("Very helpful");
        TextView send = activity.findViewById(R.id.tv_send);
        assertTrue(send.isEnabled());
        send.performClick();
        String courseDown = activity.getString(R.string.course_comment_fail_down);
        await(() -> courseDown.equals(ShadowToast.getTextOfLatestToast()));
        // the screen stays open and the comment can be sent again
        assertTrue(send.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWordTypedOverASelectionInAFullCommentIsKeptWhole() throws Exception {
        LearnTestSupport.signUp("13800000115", "Zhao Min");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseHotCommentListActivity.class)
                .putExtra("id", "59");
        CourseHotCommentListActivity activity = Robolectric.buildActivity(CourseHotCommentListActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        StringBuilder text = new StringBuilder();
        // 1195 letters plus the 5 characters of " good" make 1200: the letters sit at 0 to 1194,
        // the space at 1195 and good at 1196 to 1199.
        for (int i = 0; i < 1195; i++) text.append('a');
        // 1200 characters, the box's limit; the agent selects the last word and types another over it
        input.setText(text + " good");
        // Replaces indices 1196 up to 1200, exactly the word good, with the four letters of fine,
        // so the length stays 1200 and no letter of fine may be dropped.
        input.getText().replace(1196, 1200, "fine");
        assertEquals(text + " fine", input.getText().toString());
    }
}
