package com.alveza.sixapp.message.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alveza.base.util.AndroidUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.im.IMClient;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.TemplateAttachment;
import com.alveza.im.domain.interactors.ListMsgOfMP;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.ChatManager;
import com.alveza.sixapp.message.activity.MessageActivity;
import com.alveza.sixapp.message.adapter.ChatAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListCommonFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private View emptyView;
    private Notification notification;
    private XListView listView;
    private ChatAdapter adapter;
    private int unreadCount = 0;
    private boolean firstLoad = true;
    private boolean keepMessages = false;

    private ChatManager chatManager;

    private boolean isInMessageActivity() {
        return getActivity() instanceof MessageActivity;
    }

    public int getUnreadCount() {
        return unreadCount;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatManagerStateEvent(ChatManager.State state) {
        // Only state events whose timestamp equals the shown notification's noticeableId reach the
        // empty view; events for other conversations are dropped.
        if (!canHandleStateEvent() || state.getTimestamp() != notification.noticeableId) {
            return;
        }

        updateEmptyView(state);
    }

    private boolean canHandleStateEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The chat is released only when the activity is finishing, so an ordinary pause keeps the
        // manager and its list. Clearing the field lets a later refresh build a new manager.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (null != chatManager) {
                chatManager.releaseChat(keepMessages);
                chatManager = null;
            }
        }
    }

    /**
     * 触摸聊天列表时隐藏软键盘
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_list_view) {
            AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls after the
        // keyboard is hidden.
        return false;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        // Before the list is built, the count is only stored and is handed to the adapter when
        // updateChatList creates it.
        if (null != chatManager && null != adapter) {
            adapter.setHistoryPosition(unreadCount);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean getKeepMessages() {
        return keepMessages;
    }

    public void setKeepMessages(boolean keepMessages) {
        this.keepMessages = keepMessages;
    }

    public void showNotification(Notification notification) {
        this.notification = notification;
        refreshView(rootView, false);
    }

    public void showNotificationWithFlag(Notification notification, boolean needResetUnRead) {
        this.notification = notification;
        refreshView(rootView, needResetUnRead);
    }

    private void updateEmptyView(ChatManager.State state) {
        if (null != emptyView) {
            emptyView.setVisibility(state.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With no root view yet, the notification stays stored but no list is built or fetched.
     */
    private void refreshView(View view, boolean isResetUnreadCount) {
        ViewGroup holderView = (ViewGroup) view;
        if (null == holderView) {
            return;
        }

        updateChatList(holderView, notification, isResetUnreadCount);
    }

    private void updateChatList(@NonNull ViewGroup view, Notification notification, boolean needResetUnRead) {
        if (null == notification) {
            return;
        }

        // Unread count rules, the same for both types. With reset, the first load takes the badge
        // and later loads add to it, so badge 3 then badge 2 gives 5. Without reset, the badge
        // only fills a zero count. A badge of zero or less leaves the count unchanged.
        if (notification.noticeableType == NoticeableType.User) {
            if (notification.badge > 0) {
                if (needResetUnRead) {
                    if (firstLoad) {
                        firstLoad = false;
                        unreadCount = notification.badge;
                    } else {
                        unreadCount += notification.badge;
                    }
                } else {
                    if (unreadCount == 0) {
                        unreadCount = notification.badge;
                    }
                }
            }
        } else if (notification.noticeableType == NoticeableType.MediaPublicity) {
            if (notification.badge > 0) {
                if (needResetUnRead) {
                    if (firstLoad) {
                        firstLoad = false;
                        unreadCount = notification.badge;
                    } else {
                        unreadCount += notification.badge;
                    }
                } else {
                    if (unreadCount == 0) {
                        unreadCount = notification.badge;
                    }
                }
            }
        }

        emptyView = view.findViewById(R.id.empty_view);
        listView = (XListView) view.findViewById(R.id.chat_list_view);
        if (null != listView) {
            listView.setOnTouchListener(this);
            // The manager is created once and keeps the first notification and list. Later
            // refreshes only swap the interactor and adapter.
            if (null == chatManager) {
                chatManager = new ChatManager(getActivity()).setNotification(notification).setListView(listView);
            }

            if (notification.noticeableType == NoticeableType.User) {
                ListMsgOfUser chatAction;
                chatAction = IMClient.newAction(ListMsgOfUser.class);
                // If no action is returned, no adapter is set, but fetchNextPage below still runs
                // on the manager.
                if (null != chatAction) {
                    // The current unreadCount is fixed into the adapter here, so it must be
                    // updated before this point.
                    adapter = new ChatAdapter(getActivity(), IMClient.getUUID(), notification, unreadCount, null);
                    chatAction.with(notification.noticeable.channel);
                    chatManager.setInteractor(chatAction).setAdapter(adapter);
                }
            } else if (notification.noticeableType == NoticeableType.MediaPublicity) {
                ListMsgOfMP chatAction;
                chatAction = IMClient.newAction(ListMsgOfMP.class);
                if (null != chatAction) {
                    chatAction.with(notification.noticeable.channel, notification.noticeable.id, IMClient.getUserId());
                    adapter = new ChatAdapter(getActivity(), IMClient.getUUID(), notification, unreadCount, new ChatAdapter.OnItemClickListener() {

                        @SensorsTrace("list_click")
                        private void analyListClick(@SensorsTraceParam("title") String title,
                                                    @SensorsTraceParam("object_name") String object_name,
                                                    @SensorsTraceParam("object_id") long object_id,
                                                    @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                                    @SensorsTraceParam("type") String type
                        ) {

                        }

                        @EventTrace("app-msg-eventdetail")
                        private void analyseEventDetail(@EventTraceParam("id") String id, @EventTraceParam("to") String to) {
                        }

                        @EventTrace("app-msg-detail")
                        private void analystMagDetail(@EventTraceParam("from") String from, @EventTraceParam("to") String to) {
                        }

                        @Override
                        public void onItemClick(Message message, int position) {
                            TemplateAttachment attachment = message.getAttachment(TemplateAttachment.class);
                            // Items under the notification named "活动" are traced as event details
                            // with the message id. Others are traced with a from value of
                            // "app-msg-list_" plus that name.
                            if (MessageListCommonFragment.this.notification.noticeable.name.equals("活动")) {
                                analyseEventDetail(String.valueOf(message.messageId), attachment.url);
                            } else {
                                analystMagDetail("app-msg-list_" + MessageListCommonFragment.this.notification.noticeable.name, attachment.url);
                            }

                            // Attachments of type 1 also send a message-open sensor event.
                            if (attachment.type == 1){
                                SensorAnalyUtils.analySensorMessageOpen(attachment.title,"活动",null,null,attachment.url);
                            }
                            analyListClick("消息", attachment.title, message.messageId, position, "消息");
                        }
                    });
                    chatManager.setInteractor(chatAction).setAdapter(adapter);
                }
            }

            // Runs after each refresh, whichever notification type was handled.
            chatManager.fetchNextPage();
        }
    }


}
