/*
 * Posts and removes a single chat-message notification whose tap opens MessageActivity in a new
 * task. A lazily created shared instance keeps the alert text between calls, so setMessage has to
 * run before show for new text to appear. Both show and cancel use NotificationBuilder.CODE_IM as
 * the notification id, so each show replaces the one already posted and cancel removes it.
 */
package com.alveza.sixapp.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alveza.sixapp.modules.notify.NotificationDispatcher;
import com.alveza.sixapp.modules.notify.notifications.NotificationBuilder;
import com.alveza.sixapp.ui.activity.MessageActivity;

/**
 * The one notification of new chat messages; it opens the message screen.
 */
public class MessageNotifier {
    private static final String DEFAULT_MESSAGE = "您有新消息";
    private static MessageNotifier instance;
    /**
     * Never null, because setMessage maps a null argument back to DEFAULT_MESSAGE.
     */
    private String message = DEFAULT_MESSAGE;

    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    public void setMessage(String message) {
        this.message = message == null ? DEFAULT_MESSAGE : message;
    }

    public void show(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code equals the notification id, and FLAG_UPDATE_CURRENT makes repeated
        // shows reuse one PendingIntent instead of creating another.
        PendingIntent pending = PendingIntent.getActivity(app, NotificationBuilder.CODE_IM, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationDispatcher.sendNotification(app, new NotificationBuilder(app)
                .alert(message)
                .code(NotificationBuilder.CODE_IM)
                .pending(pending));
    }

    public void cancel() {
        // Uses the application-wide context, so cancel needs no caller context; a null manager is
        // skipped.
        NotificationManager manager = (NotificationManager) com.alveza.sixapp.AppContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NotificationBuilder.CODE_IM);
        }
    }
}
