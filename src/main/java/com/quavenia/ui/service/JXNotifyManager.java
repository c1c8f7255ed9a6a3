/*
 * Process-wide hub that registers one event listener, one queue listener, one message callback and
 * one call listener with the IM and call managers once attach supplies a context, and removes them
 * again in removeListeners. For each incoming message event it chooses silent handling, a sound or
 * a system notification, based on the message type attribute and on whether the chat screen or the
 * app is in front. Send results from the message callback go out to every JXDemoMessageListener
 * added through addMessageListener. The started flag keeps repeated attach calls from registering
 * the listeners twice, and the listeners use the context that attach stores.
 */
package com.quavenia.ui.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.utils.JXContextWrapper;
import com.quavenia.ui.utils.JXNotificationUtils;
import com.quavenia.ui.view.JXCallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 这个类用于管理  JXEventListner、JXUserSelfQueueListener、JXMessageCallback、JXCallListener的注册和移除
 * 作为全局的listener存在
 *
 * 新消息的到达通过JXNotifyManager处理
 */
public class JXNotifyManager {

    /**
     * Volatile, so the double-checked lazy init in getInstance publishes a fully built object. The
     * lock it takes is the JXUiHelper class object.
     */
    private static volatile JXNotifyManager instance;
    private Context context;
    private boolean started = false;
    private List<JXDemoMessageListener> listeners = new ArrayList<>();
    /**
     * Id passed to cancelNotification when a call reaches state 2 and when the listeners are
     * removed.
     */
    private int notificationId = 10801;

    public static JXNotifyManager getInstance() {
        if (instance == null) {
            synchronized (JXUiHelper.class) {
                if (instance == null) {
                    instance = new JXNotifyManager();
                }
            }
        }

        return instance;
    }

    JXEventListner messageEventListener = new JXEventListner() {
        @Override
        public void onEvent(JXEventNotifier eventNotifier) {
            JXLog.debug("[JXNotifyManager.messageEventListner] , eventNotifier:"+eventNotifier.getEvent());
            JXMessage message = (JXMessage)eventNotifier.getData();
            switch (eventNotifier.getEvent()) {
                case MESSAGE_NEW:
                case MESSAGE_OFFLINE:
                case MESSAGE_REVOKE:
                    JXLog.debug("[JXNotifyManager.messageEventListner], has new message incoming.");
                    String typeString = (String)message.getAttributes().get(JXMessageAttribute.TYPE.value());
                    // For evaluation messages, or messages whose type attribute is one of the
                    // listed codes, no notification is shown unless isNotifyEndMessage is true.
                    // Instead they take one off the conversation's unread count and return early,
                    // and they only play a sound when the chat screen is open and the event is not
                    // a revoke.
                    if (!JXUiHelper.getInstance().isNotifyEndMessage() && (!TextUtils.isEmpty(typeString) && (typeString.equals("K") || typeString.equals("E") || typeString.equals("ACFA") || typeString.equals("ACFV") || message.getType() == JXMessage.Type.EVALUATION))) {
                        if (JXUiHelper.getInstance().isInChatActivity() && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE) {
                            // 如果在会话界面接收到新的评价消息, 播放消息提示音
                            JXNotificationUtils.playNotifySound(getContext());
                        }
                        //客服 结束会话的消息特殊处理
                        JXConversation conversation = JXImManager.Conversation.getInstance().getConversation(message.getSuborgId(), JXMessage.ChatType.CUSTOMER_SERVICE);
                        if (conversation != null){
                            conversation.setUnreadCount(conversation.getUnreadCount() - 1);
                            conversation.updateUnreadCount(conversation.getUnreadCount());
                        }
                        return;
                    }
                    // Messages whose type matches the jx_notifify_type_s string resource only get
                    // a sound, and only inside the chat screen.
                    if (typeString != null && typeString.equals(getContext().getString(R.string.jx_notifify_type_s))) {
                        if (JXUiHelper.getInstance().isInChatActivity()) {
                            // 如果处于会话界面, 播放消息提示音
                            JXNotificationUtils.playNotifySound(getContext());
                        }
                        return;
                    }

                    // A message with no suborg id, or with one equal to the current suborg id,
                    // counts as belonging to the open chat, so no notification is shown while the
                    // chat screen is up.
                    if (JXUiHelper.getInstance().isInChatActivity() && (TextUtils.isEmpty(message.getSuborgId()) || JXUiHelper.getInstance().getCurrentSuborgId().equals(message.getSuborgId()))) {
                        // 正处于该消息所属的会话界面, 不弹出通知
                    } else {
                        if (!JXUiHelper.getInstance().isInForeground()) {
                            // When auto-end replacement is on, text messages carrying either
                            // auto-end type code have their content swapped for a localized string
                            // before the notification is built. This changes the message object
                            // itself.
                            if (message instanceof TextMessage && JXImManager.Config.getInstance().isReplaceAutoEndMessage()) {
                                Object type = message.getAttributes().get(JXMessageAttribute.TYPE.value());
                                if (type != null && "ACFV".equals(type)) {
                                    ((TextMessage) message).setContent(getContext().getString(R.string.jx_auto_end_message));
                                }
                                if (type != null && "ACFA".equals(type)) {
                                    ((TextMessage) message).setContent(getContext().getString(R.string.jx_auto_end_message_by_agent));
                                }
                            }
                            JXNotificationUtils.showMessageNotification(getContext(), message);
                        }
                    }
                    // The sound plays apart from the notification branch above: it plays whenever
                    // the app is in front or the chat screen is open, except for revokes.
                    if ((JXUiHelper.getInstance().isInForeground() || JXUiHelper.getInstance().isInChatActivity()) && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE) {
                        // 如果直接接收到新消息, 播放消息提示音
                        JXNotificationUtils.playNotifySound(getContext());
                    }

                    break;

                case MESSAGE_PUSH:
                    // The unread counter is only raised when both push and push unread counting
                    // are enabled, while the push notification is shown either way.
                    if (JXUiHelper.getInstance().isPushEnabled() && JXUiHelper.getInstance().isPushUnreadCountEnabled()) {
                        int unReadMessage = JXUiHelper.getInstance().getUnreadMessageCount();
                        JXUiHelper.getInstance().setUnreadMessageCount(unReadMessage + 1);
                    }

                    JXMessage pushMessage = (JXMessage)eventNotifier.getData();
                    JXNotificationUtils.showPushNotification(getContext(), pushMessage);
                    break;
                default:
                    break;
            }
        }
    };

    JXUserSelfQueueListener userSelfQueueListener = new JXUserSelfQueueListener() {
        @Override
        public void onQueueStatusChanged(String queenName, int position, String reason) {
            // Any status other than 1 or 2 clears the stored queue position to -1. Status 5 also
            // shows a queue notification, but only outside the chat screen.
            if (position != 2 && position != 1){
                JXUiHelper.getInstance().setQueuePosition(-1);
            }

            if (position == 5 && !JXUiHelper.getInstance().isInChatActivity()) {
                JXNotificationUtils.showQueueNotification(getContext(),queenName);
            }
        }

        @Override
        public void onQueuePositionChanged(String queenName, int queueSize, String queueKey) {
            // Records the reported queue size as the current position, together with the queue
            // key, in JXUiHelper.
            JXUiHelper.getInstance().setQueuePosition(queueSize);
            JXUiHelper.getInstance().setQueueKey(queueKey);
        }

        @Override
        public void onQueueRemoved(String serverId, int lockId) {
            JXUiHelper.getInstance().setQueuePosition(-1);
        }
    };
    JXMessageCallback messageCallback = new JXMessageCallback() {
        @Override
        public void onSuccess(JXMessage message) {
            // Each send result is forwarded to every registered listener in the order the
            // listeners were added.
            for (JXDemoMessageListener listener : listeners) {
                listener.onSuccess(message);
            }
        }

        @Override
        public void onError(JXMessage message, int code, String reason) {
            for (JXDemoMessageListener listener : listeners) {
                listener.onError(message, code, reason);
            }
        }

        @Override
        public void onProgress(JXMessage message, long progress, long total) {
            for (JXDemoMessageListener listener : listeners) {
                listener.onProgress(message, progress, total);
            }
        }
    };

    JXCallListener callListener = new JXCallListener() {

        @Override
        public void onStateChanged(int state) {

            // Call state 2 dismisses the notification that has notificationId, and other states do
            // nothing.
            if(state == 2){
                JXNotificationUtils.cancelNotification(notificationId);
            }

        }

        @Override
        public void onRemoteSdp(String userName) {
            //收到客服呼叫, 不在会话界面时打开呼叫界面
            if (!JXUiHelper.getInstance().isInChatActivity()){
                // Started from the stored locale-wrapped context, which is null until attach has
                // run; that context is no activity, so the call screen starts in a new task.
                getContext().startActivity(new Intent(getContext(), JXCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("inCommingCallName",userName));
            }
        }

        @Override
        public void onError(int code) {

        }
    };


    /**
     * Registers all four listeners and sets started. It is called only from attach, and only while
     * started is false.
     */
    private void addListeners() {
        JXLog.debug("[JXNotifyManager.addListner] add it.");
        JXImManager.Message.getInstance().addEventListener(messageEventListener);
        JXImManager.McsUser.getInstance().addUserSelfQueueListener(userSelfQueueListener);
        // The message callback is set rather than added, and removeListeners later sets it to
        // null.
        JXImManager.Message.getInstance().setMessageCallback(messageCallback);
        JXVisitorCallManager.getInstance().addCallListener(callListener);
        started = true;
    }

    public Context getContext() {
        return context;
    }

    public void removeListeners() {
        // Cancels the call notification first, then unregisters each listener that addListeners
        // added, and clears started so a later attach registers them again.
        JXNotificationUtils.cancelNotification(notificationId);

        JXImManager.Message.getInstance().removeEventListener(messageEventListener);
        JXImManager.McsUser.getInstance().removeUserSelfQueueListener(userSelfQueueListener);
        JXImManager.Message.getInstance().setMessageCallback((JXMessageCallback)null);
        JXVisitorCallManager.getInstance().removeCallListener(callListener);
        started = false;
    }

    /**
     * Stores a context wrapped with the JXUiHelper locale, and each call replaces the stored
     * context. Listeners are only added on the first attach, or on the first attach after
     * removeListeners.
     */
    public void attach(Context context) {
        this.context = context;

        Locale applySetting = JXUiHelper.getInstance().getLocale();
        this.context = JXContextWrapper.wrap(this.context, applySetting);
        if (!started) {
            addListeners();
        }
    }

    public void addMessageListener(JXDemoMessageListener listener){
         // Null and duplicate listeners are ignored, so each listener is notified at most once per
         // callback.
         if (listener != null && !listeners.contains(listener)){
             listeners.add(listener);
         }
    }
    public void removeMessageListener(JXDemoMessageListener listener){
         // Removing a listener that was never added has no effect.
         if (listener != null){
             listeners.remove(listener);
         }
    }
}
