/*
 * Marks the UI as in the background and attaches the notify manager to the application. It feeds a
 * received text message through the message manager, idles the main looper and reads the
 * notifications from the shadow NotificationManager, which must hold exactly one. An incoming-call
 * notice must then start the call activity from the application context, with the caller's name as
 * an extra.
 */
package com.quavenia.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.kurento.JXKurentoManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.view.JXCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The customer-service notices: with the app in the background, an agent's message shows as a
 * notification, and an agent's call opens the call screen with the agent's name.
 */
@RunWith(RobolectricTestRunner.class)
public class JXNotifyManagerTest {

    @Test
    public void agentMessageIsNotifiedAndAgentCallOpensTheCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The background state is set before attach and before the message arrives; the expected
        // notification depends on it.
        JXUiHelper.getInstance().setInForeground(false);
        JXNotifyManager.getInstance().attach(app);

        TextMessage reply = new TextMessage("Your claim is approved");
        reply.setSuborgId("suborg-9");
        reply.setFrom("Agent Li");
        JXImManager.Message.getInstance().receiveMessage(reply, false);
        // Runs any posting queued on the main looper before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one, so neither attach nor the message may post anything else.
        assertEquals(1, shown.size());
        assertEquals("Your claim is approved", shadowOf(shown.get(0)).getContentText().toString());

        JXKurentoManager.getInstance().notifyIncomingCaller("Agent Li");
        // Read from the application's shadow, so the call screen has to be started through the
        // application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(JXCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Agent Li", started.getStringExtra(JXCallActivity.EXTRA_INCOMING_CALL_NAME));
    }
}
