/*
 * Shows the message thread for one Notification and, for user conversations, lets the user type
 * and send text. newInstance stores the notification in a field before any view exists, and
 * initView later reads it to build the input bar and the message list. setupListView creates the
 * ChatManager, gives it a list action and a ChatAdapter chosen by noticeableType, and starts it.
 * Later lifecycle calls pause or destroy that same manager, and ChatManager.State events handled
 * on the main thread show or hide the empty view.
 */
package com.alveza.sixapp.message.fragment;

import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.im.IMClient;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.TemplateAttachment;
import com.alveza.im.domain.interactors.ListMsgOfMP;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.ChatManager;
import com.alveza.sixapp.message.adapter.ChatAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set only through newInstance; when it is null, setupEditView hides the input bar and
     * setupListView builds nothing, so chatManager stays null.
     */
    private Notification notification;
    /**
     * Null until setupListView finds the list view for a non-null notification; the lifecycle and
     * send paths check for null before using it.
     */
    private ChatManager chatManager;
    private XListView listView;
    /**
     * Looked up only when a notification is present, so updateEmptyView does nothing otherwise.
     */
    private View emptyView;

    /**
     * The notification goes into a plain field rather than fragment arguments; the view setup in
     * initView depends on it being set here.
     */
    public static MessageListFragment newInstance(Notification notify) {
        MessageListFragment fragment = new MessageListFragment();
        fragment.setNotification(notify);
        return fragment;
    }

    private void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        setupView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatManager != null) {
            chatManager.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && chatManager != null) {
            chatManager.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatManager != null) {
            chatManager.pause();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.chat_list_view:
                AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
                break;
        }
        return false;
    }

    /**
     * Runs on the main thread because it changes a view's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatManagerStateEvent(ChatManager.State state) {
        updateEmptyView(state);
    }

    private void updateEmptyView(ChatManager.State state) {
        if (emptyView != null) {
            emptyView.setVisibility(state.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds the text field and send button inside the edit layout; the instance is not stored, and
     * stays reachable through the listeners it registers on those views.
     */
    private class SendViewController implements View.OnClickListener {
        private EditText editText;
        private TextView sendButton;

        SendViewController(View v) {
            ViewGroup layout = (ViewGroup) v;
            editText = (EditText) layout.findViewById(R.id.chat_content);
            sendButton = (TextView) layout.findViewById(R.id.chat_send);
            sendButton.setOnClickListener(this);
            editText.setOnClickListener(this);
            // Gaining focus marks input as active on the chat manager, the same as a click on the
            // field does.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        chatManager.setInputActive(true);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button is enabled while the raw text has at least one character, so "  "
                    // enables it even though sendMessage trims that to "".
                    int content = s.toString().length();
                    sendButton.setEnabled(content > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chat_content:
                    activateInput();
                    break;
                case R.id.chat_send:
                    sendMessage();
                    break;
            }
        }

        private void sendMessage() {
            if (chatManager != null) {
                // The text is trimmed, and the field is cleared before the send call, so "  hi "
                // is sent as "hi".
                String content = editText.getText().toString().trim();
                editText.setText("");
                chatManager.sendText(getActivity(), content);
            }
        }

        private void activateInput() {
            if (chatManager != null) {
                chatManager.setInputActive(true);
            }
        }
    }

    private void setupView(View v) {
        // Assumes the fragment's root view is a ViewGroup; a null root skips all setup.
        ViewGroup v1 = (ViewGroup) v;
        if (v1 != null) {
            setupEditView(v1, notification);
            setupListView(v1, notification);
        }
    }

    private void setupEditView(ViewGroup v, Notification notification) {
        ViewGroup editView = (ViewGroup) v.findViewById(R.id.ll_edit);
        if (editView != null) {
            // The input bar is shown only for User notifications; every other type, or a null
            // notification, hides it.
            if (notification != null &&
                    notification.noticeableType == NoticeableType.User) {
                editView.setVisibility(View.VISIBLE);
                new SendViewController(editView);
            } else {
                editView.setVisibility(View.GONE);
            }
        }
    }

    private void setupListView(@NonNull ViewGroup v, Notification notification) {
        if (notification != null) {
            emptyView = v.findViewById(R.id.empty_view);
            listView = (XListView) v.findViewById(R.id.chat_list_view);
            if (listView != null) {
                // Lets onTouch hide the keyboard when the list is touched.
                listView.setOnTouchListener(this);
                chatManager = new ChatManager(getActivity()).setNotification(notification).setListView(listView);
                // User conversations load by channel, and their adapter gets no item click
                // listener.
                if (notification.noticeableType == NoticeableType.User) {
                    ListMsgOfUser listAction = IMClient.newAction(ListMsgOfUser.class);
                    // If newAction returns null, the manager is still started below, but without
                    // an action or adapter.
                    if (listAction != null) {
                        ChatAdapter adapter = new ChatAdapter(getActivity(), IMClient.getUUID(), notification, 0, null);
                        listAction.with(notification.noticeable.channel);
                        chatManager.setAction(listAction).setAdapter(adapter);
                    }
                } else if (notification.noticeableType == NoticeableType.MediaPublicity) {
                    // Media-publicity threads load by channel, the publicity id and the current
                    // user id, and item clicks are tracked.
                    ListMsgOfMP listAction = IMClient.newAction(ListMsgOfMP.class);
                    if (listAction != null) {
                        listAction.with(notification.noticeable.channel,
                                notification.noticeable.id,
                                IMClient.getUserId());
                        ChatAdapter adapter = new ChatAdapter(getActivity(),
                                IMClient.getUUID(), notification, 0, new ChatAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Message message, int position) {
                                // The template attachment's url becomes the "to" value of
                                // whichever tracking call runs.
                                TemplateAttachment attach = message.getAttachment(TemplateAttachment.class);
                                // When the publicity name equals the fixed literal, the message id
                                // is logged as an event detail; otherwise "from" is the prefix
                                // plus the name, for example a name "News" gives
                                // "app-msg-list_News".
                                if (MessageListFragment.this.notification.noticeable.name.equals("活动")) {
                                    analyseEventDetail(String.valueOf(message.messageId), attach.url);
                                } else {
                                    analystMagDetail("app-msg-list_" + MessageListFragment.this.notification.noticeable.name, attach.url);
                                }
                            }

                            // The bodies are empty; calling them matters only through the
                            // @EventTrace annotations, which give the event key and map each
                            // parameter to a key.
                            @EventTrace("app-msg-eventdetail")
                            private void analyseEventDetail(@EventTraceParam("id") String id, @EventTraceParam("to") String to) {
                            }

                            @EventTrace("app-msg-detail")
                            private void analystMagDetail(@EventTraceParam("from") String from, @EventTraceParam("to") String to) {
                            }
                        });
                        chatManager.setAction(listAction).setAdapter(adapter);
                    }
                }
                // Start runs whatever the noticeableType was, including when no action or adapter
                // was set.
                chatManager.start();
            }
        }
    }
}
