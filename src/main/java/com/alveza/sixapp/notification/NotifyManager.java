package com.alveza.sixapp.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alveza.im.bean.RecentContact;
import com.alveza.im.mamager.ImManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.controller.event.UnreadCountEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.BXRMessage;
import com.alveza.sixapp.modules.notify.NotificationDispatcher;
import com.alveza.sixapp.modules.notify.notifications.NotificationBuilder;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Shows push messages, upload states and chat alerts as notifications.
 */
public class NotifyManager {
    private static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    /**
     * A notification with the message's title and alert that opens intent; each message gets its
     * own notification.
     */
    public void show(BXRMessage message, Intent intent) {
        show(message, intent, NotificationDispatcher.getRequestCode(null));
    }

    /**
     * As show(message, intent), with code as the notification id: a later notification with the
     * same code replaces it.
     */
    public void show(BXRMessage message, Intent intent, int code) {
        if (message == null || intent == null) {
            return;
        }
        Context context = AppContext.getInstance();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationDispatcher.sendNotification(context, new NotificationBuilder(context)
                .title(message.getTitle())
                .alert(message.getAlert())
                .code(code)
                .pending(pending));
    }

    /**
     * Counts the unread chat messages of the signed-in account's recent sessions and posts the
     * count as an UnreadCountEvent.
     */
    public void refreshUnread(Context context) {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null || account.chatUuid == null) {
            return;
        }
        List<RecentContact> contacts = ImManager.getInstance(context, account.chatUuid)
                .getRecentContancts(ImManager.FetchSessionCount);
        int unread = 0;
        if (contacts != null) {
            for (RecentContact contact : contacts) {
                unread += contact.getUnread();
            }
        }
        UnreadCountEvent event = new UnreadCountEvent();
        event.unreadCount = unread;
        EventBus.getDefault().post(event);
    }

    /**
     * The chat notification with alert as its text.
     */
    public void showChatAlert(String alert) {
        MessageNotifier.getInstance().setMessage(alert);
        MessageNotifier.getInstance().show(AppContext.getInstance());
    }
}
