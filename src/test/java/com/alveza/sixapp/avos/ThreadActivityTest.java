package com.alveza.sixapp.avos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.avos.activity.ThreadActivity;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The feedback thread job: the LeanCloud thread screen opens, the user types a reply and sends it;
 * the thread keeps it and the screen's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {

    @Test
    public void sendingAReplyKeepsItInTheThreadAndShowsIt() {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class).setup().get();
        EditText input = activity.findViewById(Resources.id.avoscloud_feedback_input(activity));
        input.setText("The renewal reminder came twice");
        activity.findViewById(Resources.id.avoscloud_feedback_send(activity)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Comment> kept = new FeedbackAgent(activity).getDefaultThread().getCommentsList();
        assertEquals("The renewal reminder came twice", kept.get(kept.size() - 1).getContent());
        assertEquals("", input.getText().toString());

        ListView list = activity.findViewById(Resources.id.avoscloud_feedback_thread_list(activity));
        assertEquals(kept.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(kept.size() - 1, null, list);
        TextView content = row.findViewById(Resources.id.avoscloud_feedback_content(activity));
        assertTrue(content.getVisibility() == View.VISIBLE);
        assertEquals("The renewal reminder came twice", content.getText().toString());
    }
}
