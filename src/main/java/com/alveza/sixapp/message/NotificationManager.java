/*
 * Each manager works on a State its caller supplies, registers itself for IM events when built,
 * and fetches a first page only when that State holds no notices yet. A fetch sets loading, and
 * the matching DataEvent on the main thread merges the page, clears loading and tells every
 * observer. Deletes, read marks and notices pushed by the chat server change the same list in
 * place. Observers are told either of the whole list or of one changed notice. destroy must be
 * called to unregister the handler and drop the observers.
 */
package com.alveza.sixapp.message;

import com.alveza.im.IMClient;
import com.alveza.im.domain.chat.ChatEvent;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.interactors.ChangeNotificationRead;
import com.alveza.im.domain.interactors.DeleteNotification;
import com.alveza.im.domain.interactors.ListNotifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one list of notices (conversations with contacts and public accounts) for its observers:
 * loads its pages, merges the notices that arrive from the chat server, marks them read and
 * deletes them.
 */
public class NotificationManager {

    /**
     * onStateChanged gets the whole list after a page, a delete or a new notice, while
     * onNotificationUpdated gets one notice changed in place.
     */
    public interface IStateObserver {
        void onStateChanged(State state, List<Notification> list);

        void onStateCleared(State state);

        void onNotificationUpdated(State state, Notification notification);
    }

    /**
     * The notices of one list and whether a page is loading or more pages remain.
     */
    public static class State {
        /**
         * getNotifications returns this list itself, not a copy, so observers holding it see every
         * later merge, delete and insert.
         */
        private final List<Notification> notifications = new ArrayList<>();
        /**
         * Set before a fetch and cleared by both page events, so loadMore cannot start a second
         * fetch while one is in flight.
         */
        public boolean loading;
        /**
         * Starts true so a first page is expected, and is recomputed only on DataEvent: it turns
         * false on the last page or on any code other than 512.
         */
        public boolean hasMore = true;

        public List<Notification> getNotifications() {
            return notifications;
        }
    }

    private final State state;
    private final List<IStateObserver> observers = new ArrayList<>();
    private final EventHandler eventHandler = new EventHandler();
    private ListNotifications action;

    /**
     * The handler is registered before the first fetch so its reply is received. If newAction
     * returns null, action stays null and loadMore does nothing.
     */
    public NotificationManager(State state) {
        this.state = state;
        this.action = IMClient.newAction(ListNotifications.class);
        IMClient.register(eventHandler);
        if (state.getNotifications().isEmpty()) {
            loadMore();
        }
    }

    /**
     * A repeated register is ignored, so each observer is called once per change.
     */
    public void registerObserver(IStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(IStateObserver observer) {
        observers.remove(observer);
    }

    public void loadMore() {
        if (action != null && !state.loading) {
            state.loading = true;
            action.fetch();
        }
    }

    /**
     * Only conversations with contacts can be deleted.
     */
    public boolean canDelete(Notification notification) {
        return notification != null && notification.noticeableType == NoticeableType.User;
    }

    /**
     * The notice is removed locally right after the delete is issued, without waiting for the
     * server's reply.
     */
    public void delete(Notification notification) {
        if (!canDelete(notification)) {
            return;
        }
        DeleteNotification delete = IMClient.newAction(DeleteNotification.class);
        if (delete != null) {
            delete.with(notification.token).execute();
        }
        state.getNotifications().remove(notification);
        notifyChanged();
    }

    /**
     * The badge is not cleared here but in the handler, when the ChangeNotificationRead event
     * comes back with this token.
     */
    public void markRead(Notification notification) {
        ChangeNotificationRead read = IMClient.newAction(ChangeNotificationRead.class);
        if (read != null) {
            read.with(notification.token).execute();
        }
    }

    public void destroy() {
        IMClient.unregister(eventHandler);
        observers.clear();
    }

    /**
     * Iterating a copy lets an observer unregister inside its callback without breaking the loop.
     */
    private void notifyChanged() {
        for (IStateObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(state, state.getNotifications());
        }
    }

    /**
     * For [A, B] plus incoming [B', C], where B' equals B, B' takes B's index and C is appended.
     * The list is then sorted by Notification's natural order.
     */
    private void merge(List<Notification> list) {
        List<Notification> notifications = state.getNotifications();
        for (Notification n : list) {
            int index = notifications.indexOf(n);
            if (index >= 0) {
                notifications.set(index, n);
            } else {
                notifications.add(n);
            }
        }
        Collections.sort(notifications);
    }

    public class EventHandler {
        /**
         * Observers are told even when the code is not 512, with loading already false, and
         * hasMore is then false, which stops further paging.
         */
        public void onEventMainThread(ListNotifications.DataEvent event) {
            state.loading = false;
            if (event.getCode() == 512 && event.getData() != null) {
                merge(event.getData());
            }
            state.hasMore = action != null && !action.isLastPage() && event.getCode() == 512;
            notifyChanged();
        }

        public void onEventMainThread(ListNotifications.FreshDataEvent event) {
            state.loading = false;
            if (event.getCode() == 512 && event.getData() != null) {
                merge(event.getData());
            }
            notifyChanged();
        }

        /**
         * Every notice whose token matches gets badge 0, and observers are told one notice at a
         * time.
         */
        public void onEventMainThread(ChangeNotificationRead.DataEvent event) {
            for (Notification n : state.getNotifications()) {
                if (n.token != null && n.token.equals(event.getData())) {
                    n.badge = 0;
                    for (IStateObserver observer : new ArrayList<>(observers)) {
                        observer.onNotificationUpdated(state, n);
                    }
                }
            }
        }

        /**
         * Only code 5 with a notice is handled: a known notice is replaced and the list re-sorted,
         * while an unknown one goes to the front unsorted and triggers a full change.
         */
        public void onEventMainThread(ChatEvent event) {
            if (event.getCode() != 5 || event.getData() == null) {
                return;
            }
            Notification notification = event.getData();
            List<Notification> notifications = state.getNotifications();
            if (notifications.contains(notification)) {
                notifications.set(notifications.indexOf(notification), notification);
                Collections.sort(notifications);
                for (IStateObserver observer : new ArrayList<>(observers)) {
                    observer.onNotificationUpdated(state, notification);
                }
            } else {
                notifications.add(0, notification);
                notifyChanged();
            }
        }
    }
}
