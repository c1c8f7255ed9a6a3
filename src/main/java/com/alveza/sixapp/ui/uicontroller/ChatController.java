/*
 * Drives one chat conversation on a list view: the builder-style setters wire the list, adapter,
 * paging interactor and the conversation's notification. Pull-to-refresh fetches older pages
 * through the interactor, and results come back as IM events that DataEventHandler routes on the
 * main thread into the adapter. Sending builds a Message and executes SendAMessage, with the
 * echoed result appended when its event arrives. release must be called to summarize the last
 * message into the notification, mark it read and unregister the handler; setListView must precede
 * setAdapter, and the notification must be set before sending or releasing.
 */
package com.alveza.sixapp.ui.uicontroller;

import android.content.Context;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.im.IMClient;
import com.alveza.im.domain.chat.ChatEvent;
import com.alveza.im.domain.chat.MessageEvent;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.TemplateAttachment;
import com.alveza.im.domain.interactors.BaseInteractor;
import com.alveza.im.domain.interactors.ChangeNotificationRead;
import com.alveza.im.domain.interactors.ListInteractor;
import com.alveza.im.domain.interactors.ListMsgOfMP;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.im.domain.interactors.SendAMessage;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.MessageEvent.LastChatEvent;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能描述: 聊天
 */
public class ChatController implements XListView.IXListViewListener {

    private final Context context;
    private DataEventHandler eventHandler = new DataEventHandler();
    private XListView listView;
    private MyBaseAdapter<Message> adapter;
    private ListInteractor listInteractor;
    private Notification notification;

    public ChatController(Context context) {
        this.context = context;
        // Registration starts here, so every controller needs a matching release to unregister the
        // handler.
        IMClient.register(eventHandler);
    }

    public ChatController setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public ChatController setListView(XListView listView) {
        this.listView = listView;
        // Bottom loading is disabled; older history is fetched through the pull-refresh at the top
        // instead.
        this.listView.stopLoadMore();
        this.listView.setPullLoadEnable(false);
        this.listView.setXListViewListener(this);
        return this;
    }

    public ChatController setListInteractor(ListInteractor listInteractor) {
        this.listInteractor = listInteractor;
        return this;
    }

    public ChatController setAdapter(MyBaseAdapter<Message> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        return this;
    }

    public void loadNextPage() {
        if (listInteractor != null)
            listInteractor.fetch();
    }

    public void scrollToLatest() {
        refreshAndScroll(false);
    }

    public void refreshAndScroll(boolean isDelay) {
        if (isDelay) {
            // The delayed form waits 500 ms before redrawing and jumping to the end.
            TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount());
                }
            });
        } else {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount());
                }
            });
        }
    }

    private void onMessagesLoaded(final BaseInteractor.BaseDataEvent<List<Message>> event) {
        // Code 512 carries a page of messages and 1028 means no more history; in every case the
        // refresh indicator is stopped and its time stamped.
        if (event != null && event.getCode() == 512) {
            // The first page replaces the empty list and jumps to the newest message.
            if (adapter.isEmpty()) {
                adapter.setData(event.getData());
                scrollToLatest();
            } else {
                listView.stopRefresh();
                TaskExecutor.scheduleTaskOnUiThread(500,
                        new Runnable() {
                            @Override
                            public void run() {
                                adapter.addAllFirst(event.getData());
                                // Older messages are prepended after a delay and the selection is
                                // moved past them, so 20 prepended messages select position 21 and
                                // the view stays near where the reader was.
                                listView.setSelection(event.getData().size() + 1);
                            }
                        });
            }
        } else if (event != null && event.getCode() == 1028) {
            ToastUtils.toastMessage(context, "无更多消息记录");
        }
        listView.setRefreshTime(System.currentTimeMillis());
        listView.stopRefresh();
    }

    public void sendMessage(Context context, String content) {
        // Refuses to send when the conversation's channel is the user's own chat id, then refuses
        // empty content.
        if (notification.noticeable.channel.equals(AccountManager.getInstance().getUser().chatUuid)) {
            ToastUtils.toastMessage(context, R.string.chat_target_err);
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtils.toastMessage(context, R.string.chat_empty_content);
            return;
        }
        String timeInMillis = DateUtils.YYYY_MM_DD_HH_MM_SS_FORMAT.format(System.currentTimeMillis());
        // The send time is a formatted date-time string, not raw milliseconds.
        Message message = new Message(AccountManager.getInstance().getUser().chatUuid, notification.noticeable.channel, content, timeInMillis);
        message.status = 0;
        IMClient.newAction(SendAMessage.class).with(message).execute();
    }

    @Override
    public void onRefresh() {
        if (listInteractor.isLastPage()) {
            // Inside this branch the interactor is on its last page, so pull-refresh is switched
            // off for good.
            listView.setPullRefreshEnable(!listInteractor.isLastPage());
            ToastUtils.toastMessage(context, "无更多消息记录");
            listView.stopRefresh();
        } else
            loadNextPage();
    }

    @Override
    public void onLoadMore() {
    }

    public void release() {
        // Only a non-empty conversation updates the notification: badge cleared, last date set to
        // the last message's send time, and the title taken from its text for user chats or from
        // its template attachment for media publicity.
        if (adapter != null && adapter.getLastItem() != null) {
            LastChatEvent lastChatEvent = new LastChatEvent();
            Message lastMessage = adapter.getLastItem();
            notification.badge = 0;
            notification.lastNoticeDate = lastMessage.sendTime;
            //更新user的聊天信息
            if (notification.noticeableType == NoticeableType.User) {
                notification.title = lastMessage.content;
                //更新chat的 noticable
            } else if (notification.noticeableType == NoticeableType.MediaPublicity) {
                TemplateAttachment attachment = lastMessage.getAttachment(TemplateAttachment.class);
                if (attachment != null)
                    notification.title = attachment.title;
            }
            lastChatEvent.notification = notification;
            EventBus.getDefault().post(lastChatEvent);
        }
        // The read flag is sent even when no messages were loaded; afterwards the notification is
        // cleared and the handler unregistered, so no further events reach this controller.
        ChangeNotificationRead changeNotificationRead = IMClient.newAction(ChangeNotificationRead.class);
        if (changeNotificationRead != null)
            changeNotificationRead.with(notification.token).execute();
        notification = null;
        IMClient.unregister(eventHandler);
    }

    /**
     * Receives IM events on the main thread and forwards them into the list.
     */
    public class DataEventHandler {
        public void onEventMainThread(ListMsgOfMP.DataEvent event) {
            onMessagesLoaded(event);
        }

        public void onEventMainThread(ListMsgOfUser.DataEvent event) {
            onMessagesLoaded(event);
        }

        public void onEventMainThread(ChangeNotificationRead.DataEvent event) {
            if (event != null && event.getCode() == 512)
                LogUtil.e("ChangeNotificationRead", event.getMessage());
        }

        public void onEventMainThread(SendAMessage.DataEvent event) {
            if (event != null) {
                adapter.addItem(event.getData());
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(adapter.getCount());
                    }
                });
            }
        }

        public void onEventMainThread(ChatEvent event) {
            if (event != null && event.getCode() == 5) {
                if (event.getData().equals(ChatController.this.notification)) {
                    // A chat event with code 5 for this same notification triggers a full reload,
                    // but only for media publicity conversations; the reloaded page arrives as
                    // ListMsgOfMP.FreshDataEvent.
                    if (ChatController.this.notification.noticeableType.equals(NoticeableType.MediaPublicity) && listInteractor != null) {
                        listInteractor.fresh();
                    }
                }
            }
        }

        public void onEventMainThread(MessageEvent event) {
            // Incoming messages with code 9 are appended only when they belong to this
            // conversation's channel.
            if (event != null && event.getCode() == 9) {
                if (event.getData().channel.equals(notification.noticeable.channel)) {
                    adapter.addItem(event.getData());
                    // Auto-scrolls only when the reader is near the end: with 30 items, last
                    // visible 26 passes (26 >= 25) and scrolls, while 20 leaves the view where it
                    // is.
                    if (listView.getLastVisiblePosition() >= adapter.getCount() - 5) {
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(adapter.getCount());
                            }
                        });
                    }
                }
            }
        }

        public void onEventMainThread(ListMsgOfMP.FreshDataEvent event) {
            // A fresh page replaces all messages and scrolls to the newest one.
            if (event != null && event.getData() != null) {
                adapter.setData(event.getData());
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(adapter.getCount());
                    }
                });
            }
        }
    }
}
