/*
 * Exercises the LeanCloud feedback thread screen in two cases. In the first, a reply is typed and
 * sent; it must then be stored in the default thread, which a fresh FeedbackAgent reads back, and
 * it must show as the last row of the screen's list. In the second, a picture result comes from a
 * provider whose cursor has no _data column. The thread's comment count must stay the same and the
 * screen must stay open.
 */
package com.alveza.sixapp.avos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * The feedback thread job: the LeanCloud thread screen opens, the user types a reply and sends it;
 * the thread keeps it and the screen's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadActivityTest {

    @Test
    public void sendingAReplyKeepsItInTheThreadAndShowsIt() {
        // setup() takes the activity through create, start and resume, so its views exist.
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class).setup().get();
        EditText input = activity.findViewById(Resources.id.avoscloud_feedback_input(activity));
        input.setText("The renewal reminder came twice");
        activity.findViewById(Resources.id.avoscloud_feedback_send(activity)).performClick();
        // Runs whatever the send click posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // A new FeedbackAgent reads the default thread back, which shows the reply was stored and
        // not only shown; the newest comment is the last in the list.
        List<Comment> kept = new FeedbackAgent(activity).getDefaultThread().getCommentsList();
        assertEquals("The renewal reminder came twice", kept.get(kept.size() - 1).getContent());
        // After sending, the input box is empty again.
        assertEquals("", input.getText().toString());

        ListView list = activity.findViewById(Resources.id.avoscloud_feedback_thread_list(activity));
        // One list row per stored comment.
        assertEquals(kept.size(), list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for the last position.
        View row = list.getAdapter().getView(kept.size() - 1, null, list);
        TextView content = row.findViewById(Resources.id.avoscloud_feedback_content(activity));
        assertTrue(content.getVisibility() == View.VISIBLE);
        assertEquals("The renewal reminder came twice", content.getText().toString());
    }

    /** A picker's provider that names the picture but gives no file path (no _data column). */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only a _display_name column, so any lookup of _data on it finds no
            // such column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"IMG_7.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Required by ContentProvider; the test only uses query and getType.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedPictureWithoutAFilePathAddsNothingToTheThread() {
        ThreadActivity activity = Robolectric.buildActivity(ThreadActivity.class).setup().get();
        // Read before the result comes in, so that nothing added afterwards goes unnoticed.
        int before = new FeedbackAgent(activity).getDefaultThread().getCommentsList().size();
        ShadowContentResolver.registerProviderInternal("picker.example", new NoPathProvider());

        // 657843: the request code with which the screen opens the gallery
        activity.onActivityResult(657843, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker.example/images/7")));
        shadowOf(Looper.getMainLooper()).idle();

        // The count is unchanged and the activity has not started finishing.
        assertEquals(before, new FeedbackAgent(activity).getDefaultThread().getCommentsList().size());
        assertTrue(!activity.isFinishing());
    }
}
