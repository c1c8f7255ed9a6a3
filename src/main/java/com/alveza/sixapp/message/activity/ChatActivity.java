/*
 * The Notification extra is read back, and the screen finishes when it or its noticeable is
 * missing; otherwise the noticeable's name becomes the title. A MessageListCommonFragment is
 * committed synchronously so its view exists when setupInput looks for the input bar. The send
 * button trims the text, clears the field and sends through a ChatManager that holds only the
 * notification.
 */
package com.alveza.sixapp.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.ChatManager;
import com.alveza.sixapp.message.fragment.MessageListCommonFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * One conversation: the messages with a contact (who can be answered) or of a public account.
 * Started with the conversation's Notification as the "notification" extra.
 */
public class ChatActivity extends ToolBarCommonActivity {
    /**
     * The one key shared by start() and initial(), so both must keep using it.
     */
    public static final String EXTRA_NOTIFICATION = "notification";

    private Notification notification;
    private MessageListCommonFragment fragment;

    public static void start(Context context, Notification notification) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        notification = (Notification) getIntent().getSerializableExtra(EXTRA_NOTIFICATION);
        if (notification == null || notification.noticeable == null) {
            finish();
            return;
        }
        setTitle(notification.noticeable.name);
        // Returns early if a fragment was already made, so a repeated initial() does not add a
        // second one.
        if (fragment != null) {
            return;
        }
        fragment = new MessageListCommonFragment();
        // commitNowAllowingStateLoss makes fragment.getView() non-null right away; with a deferred
        // commit, setupInput would get null and leave the input bar unset.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNowAllowingStateLoss();
        fragment.showNotificationWithFlag(notification, true);
        setupInput(fragment.getView());
    }

    /**
     * Only a contact can be answered: the input bar is shown for User conversations only.
     */
    private void setupInput(View root) {
        if (root == null) {
            return;
        }
        View editView = root.findViewById(R.id.ll_edit);
        if (editView == null) {
            return;
        }
        if (notification.noticeableType != NoticeableType.User) {
            editView.setVisibility(View.GONE);
            return;
        }
        editView.setVisibility(View.VISIBLE);
        final EditText editText = (EditText) editView.findViewById(R.id.chat_content);
        View sendButton = editView.findViewById(R.id.chat_send);
        if (editText == null || sendButton == null) {
            return;
        }
        // setInteractor is never called on this manager, so it never registers for IM events and
        // serves only to send.
        final ChatManager sender = new ChatManager(this).setNotification(notification);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of spaces only is ignored and the field keeps its
                // text.
                String content = editText.getText().toString().trim();
                if (content.length() > 0) {
                    editText.setText("");
                    sender.sendText(ChatActivity.this, content);
                }
            }
        });
    }
}
