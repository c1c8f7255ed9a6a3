/*
 * Lists notifications and opens the chat for the one tapped. newInstance builds a
 * NotificationManager from a given State, registers the fragment as its observer and keeps the
 * state's initial list, which setupView loads into a ContactAdapter once the view exists. After
 * that, the manager pushes changes through onStateChanged and onNotificationUpdated, which refresh
 * the adapter, the progress view and load-more. A long press leads through an action dialog and a
 * confirmation dialog to manager.delete, and the manager is destroyed together with the fragment.
 */
package com.alveza.sixapp.message.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.im.domain.entity.Notification;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.NotificationManager;
import com.alveza.sixapp.message.activity.ChatActivity;
import com.alveza.sixapp.message.adapter.ContactAdapter;
import com.alveza.sixapp.ui.dialog.ActionListDialog;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.List;

public class NotificationListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        NotificationManager.IStateObserver,
        XListView.IXListViewListener {

    private View progressView;
    private XListView listView;
    private ContactAdapter adapter;
    private NotificationManager manager;
    /**
     * Only the initial snapshot from the state; later lists arrive through onStateChanged.
     */
    private List<Notification> notifications;

    /**
     * The trace records "from" as the fixed "app-msg-click" and "to" as the sign string; the body
     * only opens the chat.
     */
    @EventTrace(value = "app-msg-list",
            paramsK = "from",
            paramsV = "app-msg-click")
    private void doChat(Notification notification, @EventTraceParam("to") String sign) {
        openChat(this, notification, sign);
    }

    public static NotificationListFragment newInstance(NotificationManager.State state) {
        NotificationListFragment fragment = new NotificationListFragment();
        fragment.initManager(state);
        return fragment;
    }

    private void initManager(NotificationManager.State state) {
        // Created before the view exists, which is why the observer callbacks null-check adapter,
        // listView and progressView.
        manager = new NotificationManager(state);
        manager.registerObserver(this);
        notifications = state.getNotifications();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        setupView(rootView);
    }

    /**
     * 绑定信息列表视图与控件
     */
    private void setupView(View v) {
        if (v != null) {
            ViewGroup v1 = (ViewGroup) v;
            listView = (XListView) v1.findViewById(R.id.chat_listview);
            listView.initHeader();
            // Both pulls start disabled; onStateChanged turns load-more on whenever the state
            // reports hasMore.
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            adapter = new ContactAdapter(getActivity());
            listView.setAdapter(adapter);
            if (notifications != null) {
                adapter.setItems(notifications);
            }
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            progressView = v1.findViewById(R.id.progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.destroy();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page; results come back through onStateChanged, which also stops the
        // loading indicator.
        manager.loadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Notification notification;
        // List positions count header rows, so with one header, position 3 maps to adapter index
        // 2.
        int index = position - listView.getHeaderViewsCount();
        notification = adapter.getItem(index);
        if (notification != null) {
            // The sign joins name, type and id, for example name "A", type User and id 7 give
            // "A<|>noticeableType=User<|>id=7".
            doChat(notification, notification.noticeable.name + "<|>noticeableType=" + notification.noticeableType + "<|>id=" + notification.noticeable.id);
        }
    }

    private void openChat(NotificationListFragment fragment, Notification notification, String sign) {
        ChatActivity.start(fragment.getActivity(), notification);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        // Out-of-range indexes, such as a header row, return false, so the long press is not
        // consumed.
        if (adapter != null && index < adapter.getCount() && index >= 0) {
            return showActionDialog(adapter.getItem(index));
        }
        return false;
    }

    private void showDeleteDialog(final Notification notification) {
        // The confirmation uses the activity's shared alert dialog, so nothing is shown unless the
        // host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            final CommAlertDialog dialog = ((BaseActivity) getActivity()).getAlertDialog();
            if (dialog != null) {
                dialog.setContent(notification.noticeable.name,
                        getString(R.string.chat_del))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion happens only after the positive button confirms it.
                                dialog.close();
                                manager.delete(notification);
                            }
                        })
                        .showDialog(CommAlertDialog.Style.TWO_BUTTON);
            }
        }
    }

    private boolean showActionDialog(final Notification notification) {
        // Only notifications the manager allows to be deleted get the menu; returning true
        // consumes the long press.
        if (manager.canDelete(notification)) {
            final ActionListDialog dialog = new ActionListDialog(getActivity(), R.style.TransparentDialog);
            dialog
                    .setTitleText(getString(R.string.menu))
                    .addAction(getString(R.string.chat_del_connect), new ActionListDialog.OnClickListener() {
                        @Override
                        public void onItemClick(ActionListDialog listDialog, String which) {
                            dialog.dismissSafely();
                            showDeleteDialog(notification);
                        }
                    });
            dialog.showSafely();
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(NotificationManager.State state, List<Notification> list) {
        // The progress view is hidden once loading ends and is never shown again here.
        if (!state.loading && progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setItems(list);
        }
        if (listView != null) {
            listView.setPullLoadEnable(state.hasMore);
            // Ends any load-more indicator after every state change.
            listView.stopLoading();
        }
    }

    @Override
    public void onStateCleared(NotificationManager.State state) {

    }


    @Override
    public void onNotificationUpdated(NotificationManager.State state, Notification notification) {
        if (adapter != null) {
            // Refreshes one notification in place instead of replacing the whole list.
            adapter.updateNotification(notification);
        }
    }
}
