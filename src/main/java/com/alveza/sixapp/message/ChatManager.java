package com.alveza.sixapp.message;

import android.content.Context;
import android.text.TextUtils;

import com.alveza.im.IMClient;
import com.alveza.im.domain.chat.ChatEvent;
import com.alveza.im.domain.chat.MessageEvent;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.interactors.BaseInteractor;
import com.alveza.im.domain.interactors.ChangeNotificationRead;
import com.alveza.im.domain.interactors.ListInteractor;
import com.alveza.im.domain.interactors.ListMsgOfMP;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.im.domain.interactors.SendAMessage;
import com.alveza.im.utils.DateUtil;
import com.alveza.sixapp.message.adapter.ChatAdapter;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Drives the message list of one conversation (a contact or a public account): loads the pages
 * of its list action into the adapter, adds the messages sent and received while it is shown,
 * and marks the conversation read when it is released. After each load a State is posted on the
 * app's EventBus, so the page can show or hide its empty view.
 */
public class ChatManager {

    /**
     * Whether the list is empty after a load; the timestamp is the conversation's noticeable id.
     */
    public static class State {
        private final boolean empty;
        private final long timestamp;

        public State(boolean empty, long timestamp) {
            this.empty = empty;
            this.timestamp = timestamp;
        }

        public boolean isEmpty() {
            return empty;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    private final Context context;
    private final EventHandler eventHandler = new EventHandler();
    private Notification notification;
    private XListView listView;
    private ListInteractor<Message> interactor;
    private ChatAdapter adapter;
    private boolean registered;

    public ChatManager(Context context) {
        this.context = context;
    }

    public ChatManager setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public ChatManager setListView(XListView listView) {
        this.listView = listView;
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // pulling down loads the older messages
                if (interactor != null && !interactor.isLastPage()) {
                    fetchNextPage();
                } else {
                    ChatManager.this.listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        return this;
    }

    public ChatManager setInteractor(ListInteractor<Message> interactor) {
        this.interactor = interactor;
        if (!registered) {
            IMClient.register(eventHandler);
            registered = true;
        }
        return this;
    }

    public ChatManager setAction(ListInteractor<Message> action) {
        return setInteractor(action);
    }

    public ChatManager setAdapter(ChatAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    public void fetchNextPage() {
        if (interactor != null) {
            interactor.fetch();
        }
    }

    public void start() {
        fetchNextPage();
    }

    /**
     * While the input is active, the newest message stays in view.
     */
    public void setInputActive(boolean active) {
        if (active && listView != null && adapter != null) {
            listView.setSelection(adapter.getCount());
        }
    }

    /**
     * The page is left: what was shown counts as read.
     */
    public void pause() {
        markRead();
    }

    public void destroy() {
        releaseChat(false);
    }

    private void markRead() {
        if (notification != null && notification.token != null) {
            ChangeNotificationRead read = IMClient.newAction(ChangeNotificationRead.class);
            if (read != null) {
                read.with(notification.token).execute();
            }
        }
    }

    /**
     * Sends a text to the contact of this conversation; it shows up through SendAMessage's events.
     */
    public void sendText(Context context, String content) {
        if (notification == null || TextUtils.isEmpty(content)) {
            return;
        }
        Message message = new Message(IMClient.getUUID(), notification.noticeable.channel, content,
                DateUtil.getCurrentTime());
        message.channel = notification.noticeable.channel;
        SendAMessage action = IMClient.newAction(SendAMessage.class);
        if (action != null) {
            action.with(message).execute();
        }
    }

    /**
     * Stops taking events and marks the conversation read; the shown messages are dropped unless
     * they are to be kept.
     */
    public void releaseChat(boolean keepMessages) {
        if (registered) {
            IMClient.unregister(eventHandler);
            registered = false;
        }
        markRead();
        if (!keepMessages && adapter != null) {
            adapter.clear();
        }
    }

    private boolean isOfThisChat(Message message) {
        if (message == null || notification == null || notification.noticeable == null) {
            return false;
        }
        String channel = notification.noticeable.channel;
        return channel != null && (channel.equals(message.channel) || channel.equals(message.sendId)
                || channel.equals(message.receiveId));
    }

    private void onPageLoaded(BaseInteractor.BaseDataEvent<List<Message>> event, boolean fresh) {
        if (listView != null) {
            listView.stopRefresh();
        }
        if (adapter == null) {
            return;
        }
        if (event.getCode() == 512 && event.getData() != null) {
            List<Message> messages = event.getData();
            // the actions give the newest first: the list shows them oldest first
            java.util.Collections.reverse(messages);
            if (fresh || adapter.isEmpty()) {
                adapter.addItems(messages);
                if (listView != null) {
                    listView.setSelection(adapter.getCount());
                }
            } else {
                adapter.addAllFirst(messages);
                if (listView != null) {
                    listView.setSelection(messages.size());
                }
            }
        }
        if (interactor != null && listView != null) {
            listView.setPullRefreshEnable(!interactor.isLastPage());
        }
        EventBus.getDefault().post(new State(adapter.isEmpty(), notification == null ? 0 : notification.noticeableId));
    }

    private void onMessage(Message message) {
        if (adapter == null || !isOfThisChat(message)) {
            return;
        }
        adapter.addItem(message);
        adapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setSelection(adapter.getCount());
        }
        EventBus.getDefault().post(new State(false, notification.noticeableId));
    }

    /**
     * Receives the IM events (on the main thread).
     */
    public class EventHandler {
        public void onEventMainThread(ListMsgOfUser.DataEvent event) {
            onPageLoaded(event, false);
        }

        public void onEventMainThread(ListMsgOfUser.FreshDataEvent event) {
            onPageLoaded(event, true);
        }

        public void onEventMainThread(ListMsgOfMP.DataEvent event) {
            onPageLoaded(event, false);
        }

        public void onEventMainThread(ListMsgOfMP.FreshDataEvent event) {
            onPageLoaded(event, true);
        }

        public void onEventMainThread(SendAMessage.DataEvent event) {
            onMessage(event.getData());
        }

        public void onEventMainThread(MessageEvent event) {
            onMessage(event.getData());
        }

        public void onEventMainThread(ChatEvent event) {
            // a public account's new notice: its messages are fetched again
            if (event.getCode() == 5 && event.getData() != null && event.getData().equals(notification)
                    && notification.noticeableType == NoticeableType.MediaPublicity && interactor != null) {
                interactor.fresh();
            }
        }
    }
}
