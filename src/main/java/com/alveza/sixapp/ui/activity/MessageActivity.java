/*
 * Shows the user's chat notifications from the IM client and lets them open, page through or
 * delete them. At start the activity registers a DataEventHandler with IMClient and replays the
 * sticky ChatInitEvent and connection-state events into its own handlers. An init status of 1
 * starts a ListNotifications action, whose results fill the adapter and control load-more. New
 * chats arrive as ChatEvent or LastChatEvent and are merged into the list. The title follows the
 * connection state, and the handler is unregistered in onDestroy.
 */
package com.alveza.sixapp.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.im.IMClient;
import com.alveza.im.domain.chat.ChatEvent;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.interactors.DeleteNotification;
import com.alveza.im.domain.interactors.ListNotifications;
import com.alveza.im.domain.interactors.ListUnreadNotices;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.activity.ChatActivity;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.event.MessageEvent.ChatInitEvent;
import com.alveza.sixapp.controller.event.MessageEvent.ChatServerConnectStateEvent;
import com.alveza.sixapp.controller.event.MessageEvent.LastChatEvent;
import com.alveza.sixapp.ui.adapter.ContactAdapter;
import com.alveza.sixapp.ui.dialog.ActionListDialog;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.IXListViewListener {

    private XListView listView;
    private ContactAdapter adapter;

    /**
     * Holds the most recent list action; null until requestNotifications creates one, and used for
     * paging and the last-page check.
     */
    private ListNotifications notificationsAction;

    /**
     * Created with the activity so the same instance can be registered in initial and unregistered
     * in onDestroy.
     */
    private DataEventHandler eventHandler = new DataEventHandler();

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_message);
        setTitle(getString(R.string.me_message));
    }

    @Override
    protected void initial() {
        initListView();
        bindListeners();
        registerEvents();
    }

    protected void initListView() {
        listView = (XListView) findViewById(R.id.chat_listview);
        listView.resetState();
        // Pull-to-refresh is off, matching the empty onRefresh; load-more is turned on only once a
        // notification page arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
    }

    protected void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    protected void registerEvents() {
        IMClient.register(eventHandler);
        // getStickyEvent returns null when no such event has been posted yet, which both handlers
        // treat as nothing to do.
        ChatInitEvent chatInitEvent = EventBus.getDefault().getStickyEvent(ChatInitEvent.class);
        onEventMainThread(chatInitEvent);
        ChatServerConnectStateEvent chatConnectstateEvent = EventBus.getDefault().getStickyEvent(ChatServerConnectStateEvent.class);
        onEventMainThread(chatConnectstateEvent);
    }

    private void requestNotifications() {
        // A new action is created on every call, replacing the old one, so paging follows the
        // latest request. If IMClient returns null, nothing is sent and the field becomes null.
        notificationsAction = IMClient.newAction(ListNotifications.class);
        if (notificationsAction != null) {
            notificationsAction.with(AccountManager.getInstance().getUser().chatUserId)
                    .execute();
        }
    }

    public synchronized void onEventMainThread(LastChatEvent event) {
        adapter.addAndRefresh(event.notification);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Load-more is enabled only from the ListNotifications result handler, so this fetches the
        // next page of the action stored in notificationsAction.
        notificationsAction.fetch();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // Positions include header views, which are subtracted before reading the adapter.
        Notification notification = adapter.getItem(position - listView.getHeaderViewsCount());
        ChatActivity.start(this, notification);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "app-msg-click");
        // Builds a value such as name<|>noticeableType=TYPE<|>id=ID from the notification's
        // target.
        params.put("to", new StringBuilder()
                .append(notification.noticeable.name).append("<|>")
                .append("noticeableType=").append(notification.noticeableType).append("<|>")
                .append("id=").append(notification.noticeable.id)
                .toString());
        // The same parameters go to two analytics calls under the names app_msg_list and
        // app-msg-list.
        AnalyManager.getInstance().trackEventWithIds(this, "app_msg_list", params);
        AnalyManager.getInstance().recordEventWithParams(this, "app-msg-list", params);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Presses on headers or past the adapter's items fall outside 0..count-1 and are consumed
        // without action. Returning true in every path also stops a normal click firing after the
        // long press.
        position -= listView.getHeaderViewsCount();
        if (adapter != null && position < adapter.getCount() && position >= 0) {
            final Notification notification = adapter.getItem(position);
            if (notification.noticeable.kind.equals("sec") || notification.noticeableType == NoticeableType.MediaPublicity) {
                // 这类通知不允许删除
                return true;
            }
            // Deletion takes two confirmations: the action menu, then a two-button alert. Only the
            // positive button removes the item from the adapter and then sends DeleteNotification
            // with the notification's token; the local removal does not wait for the server.
            final ActionListDialog actionDialog = new ActionListDialog(this, R.style.TransparentDialog);
            actionDialog.setTitleText(getString(R.string.menu))
                        .addAction(getString(R.string.chat_del_connect), new ActionListDialog.OnClickListener() {
                            @Override
                            public void onItemClick(ActionListDialog dialog, String actionName) {
                                actionDialog.dismiss();
                                getAlertDialog().setContent(notification.noticeable.name, getString(R.string.chat_del))
                                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View view) {
                                                VdsAgent.onClick(this, view);
                                                getAlertDialog().dismissDialog();
                                                adapter.removeItem(notification);
                                                IMClient.newAction(DeleteNotification.class)
                                                        .with(notification.token)
                                                        .execute();
                                            }
                                        }).showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                            }
                        });
            actionDialog.showSafely();
        }
        return true;
    }

    public void onEventMainThread(ChatInitEvent event) {
        if (event == null)
            return;
        // Only status 1 requests notifications; other statuses are ignored.
        switch (event.status) {
            case 1:
                requestNotifications();
                break;
        }
    }

    public void onEventMainThread(ChatServerConnectStateEvent event) {
        if (event == null)
            return;
        // The toolbar title doubles as the connection indicator; the connected state restores the
        // normal message title.
        switch (event.state) {
            case LOGIN:
                setTitle(R.string.chat_connect);
                break;
            case CONNECTED:
                setTitle(R.string.me_message);
                break;
            case DISCONNECT:
                setTitle(R.string.chat_disconnect);
                break;
            case ERR:
                setTitle(R.string.chat_err);
                break;
        }
    }

    public class DataEventHandler {
        /**
         * A 512 code from the unread-notice list triggers a fresh notification request, replacing
         * the current action.
         */
        public void onEventMainThread(ListUnreadNotices.DataEvent event) {
            if (event.getCode() == 512) {
                requestNotifications();
            }
        }

        public void onEventMainThread(ListNotifications.DataEvent event) {
            // The progress view is hidden on any result code, but only 512 adds the data, updates
            // load-more from isLastPage and stops the load-more spinner.
            findViewById(R.id.progress).setVisibility(View.GONE);
            if (event.getCode() == 512) {
                adapter.addAllAndSort((List) event.getData());
                listView.setPullLoadEnable(!notificationsAction.isLastPage());
                listView.stopLoadMore();
            }
        }

        public void onEventMainThread(ChatEvent event) {
            // Only a non-null event with code 5 carries a notification to merge into the list.
            if (event != null && event.getCode() == 5) {
                Notification notification = event.getData();
                adapter.addAndRefresh(notification);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reconnects when the client reports no connection.
        if (!IMClient.isConnect()) {
            IMClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMClient.unregister(eventHandler);
    }
}
