/*
 * Builds the call activity from intent extras and drives it through JXKurentoManager state
 * notifications, running main-looper tasks so the screen reacts. In the first test, state 3 hides
 * the loading view and starts a timer shown as hh:mm:ss, and hang-up finishes the screen. In the
 * second, a screen started with a caller name shows an invitation dialog. State 2 then finishes
 * the activity, and destroying it dismisses the dialog.
 */
package com.quavenia.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavenia.im.kurento.JXKurentoManager;
import com.quavenia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The video call screen of the customer-service chat opens on a device without a camera; when the
 * agent answers its timer runs, and hanging up ends the call and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JXCallActivityTest {

    @Test
    public void callScreenOpensCountsTheCallAndHangsUp() {
        Intent intent = new Intent().putExtra(JXCallActivity.EXTRA_SESSION_ID, "session-7");
        ActivityController<JXCallActivity> controller =
                Robolectric.buildActivity(JXCallActivity.class, intent).setup();
        JXCallActivity activity = controller.get();
        TextView time = activity.findViewById(R.id.tv_time);
        View loading = activity.findViewById(R.id.loading);

        JXKurentoManager.getInstance().notifyStateChanged(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        // idleFor moves the looper's fake clock on by one second, so the timer's delayed tick runs
        // once and the text reads 00:00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:00:01", time.getText().toString());

        activity.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying runs the activity's teardown before another test builds a new one.
        controller.destroy();
    }

    @Test
    public void agentCallEndedWhileAskingClosesTheInvitation() {
        Intent intent = new Intent().putExtra(JXCallActivity.EXTRA_INCOMING_CALL_NAME, "客服小王");
        ActivityController<JXCallActivity> controller =
                Robolectric.buildActivity(JXCallActivity.class, intent).setup();
        AlertDialog invitation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(invitation.isShowing());

        JXKurentoManager.getInstance().notifyStateChanged(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Checked after destroy, since the dialog is expected to be dismissed during teardown.
        assertFalse(invitation.isShowing());
    }
}
