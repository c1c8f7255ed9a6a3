/*
 * Holds the SDK's process-wide state as singletons nested in one class, each reached through
 * getInstance. A visitor's message goes through Message.sendMessage, which stamps it and files it
 * through Conversation.add into the conversation of its suborg id. It then reports the outcome to
 * the single callback, and on success also to the event listeners; received messages take the same
 * filing path through receiveMessage. Conversation reads the trader held in Config, and Message
 * reads the username held by McsUser, so both are read when messages flow. Login.logout clears
 * McsUser's account and agent fields and drops every conversation.
 */
package com.quavenia.im.chat.manager;

import android.text.TextUtils;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.IDGenerator;
import com.quavenia.im.util.log.JXLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the customer-service SDK, in parts: Message (sending, receiving and the event
 * listeners), Conversation (the conversations with the traders' customer service), Config (the
 * server, the trader and what the visitor tells about themselves), McsUser (the visitor's account
 * and the agent queue) and Login.
 */
public class JXImManager {
    private static final JXImManager instance = new JXImManager();
    /**
     * Nothing in this class reads the channel; it is only stored and returned.
     */
    private String channel;

    public static JXImManager getInstance() {
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public static class Message {
        private static final Message instance = new Message();
        /**
         * Copy-on-write so notifyEvent can iterate while listeners are added or removed on other
         * threads; each loop sees the list as it was when the loop began.
         */
        private final List<JXEventListner> listeners = new CopyOnWriteArrayList<>();
        /**
         * One callback at a time: setting another replaces it, and null stops the send results
         * from being reported.
         */
        private JXMessageCallback messageCallback;

        public static Message getInstance() {
            return instance;
        }

        public void registerEventListener(JXEventListner listener) {
            addEventListener(listener);
        }

        public void addEventListener(JXEventListner listener) {
            // Null is ignored, and a listener already present by equals is not added again, so
            // each listener hears each event once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeEventListener(JXEventListner listener) {
            listeners.remove(listener);
        }

        public void setMessageCallback(JXMessageCallback callback) {
            this.messageCallback = callback;
        }

        public JXMessageCallback getMessageCallback() {
            return messageCallback;
        }

        /**
         * One JXEventNotifier is shared by all listeners, which run synchronously on the calling
         * thread in registration order; an exception from one stops the later ones from being
         * called.
         */
        public void notifyEvent(JXEventNotifier.Event event, Object data) {
            JXEventNotifier notifier = new JXEventNotifier(event, data);
            for (JXEventListner listener : listeners) {
                listener.onEvent(notifier);
            }
        }

        /**
         * Sends a message of the visitor to the conversation's customer service: it is kept in
         * its conversation and reported sent.
         */
        public void sendMessage(JXMessage message) {
            // An id the caller already set is kept; only null gets a new one.
            if (message.getMessageId() == null) {
                message.setMessageId(IDGenerator.nextId());
            }
            message.setDirect(JXMessage.Direction.SEND);
            // The sender is the current username, which is null after logout.
            message.setFrom(McsUser.getInstance().getUsername());
            message.setDate(System.currentTimeMillis());
            message.setStatus(JXMessage.Status.INPROGRESS);
            // Conversation.add skips messages without a suborg id, so a message that fails below
            // is never stored.
            Conversation.getInstance().add(message);
            // A null or empty suborg id means there is no conversation: the message ends FAIL, the
            // callback gets code 1009, and no event is fired.
            if (TextUtils.isEmpty(message.getSuborgId())) {
                message.setStatus(JXMessage.Status.FAIL);
                if (messageCallback != null) {
                    messageCallback.onError(message, 1009, "no conversation");
                }
                return;
            }
            // Nothing goes over the network here; the message becomes SUCCESS at once, and the
            // callback hears it before the listeners get MESSAGE_STATUS_CHANGED.
            message.setStatus(JXMessage.Status.SUCCESS);
            if (messageCallback != null) {
                messageCallback.onSuccess(message);
            }
            notifyEvent(JXEventNotifier.Event.MESSAGE_STATUS_CHANGED, message);
        }

        /**
         * A message from an agent: kept in its conversation and told to the listeners.
         */
        public void receiveMessage(JXMessage message, boolean offline) {
            if (message.getMessageId() == null) {
                message.setMessageId(IDGenerator.nextId());
            }
            // Direction and status are overwritten whatever the caller set, so a received message
            // is always SUCCESS.
            message.setDirect(JXMessage.Direction.RECEIVE);
            message.setStatus(JXMessage.Status.SUCCESS);
            Conversation.getInstance().add(message);
            // A message with no suborg id is still announced, although add did not store it.
            notifyEvent(offline ? JXEventNotifier.Event.MESSAGE_OFFLINE : JXEventNotifier.Event.MESSAGE_NEW, message);
        }
    }

    public static class Conversation {
        private static final Conversation instance = new Conversation();
        private final List<JXConversation> conversations = new CopyOnWriteArrayList<>();

        public static Conversation getInstance() {
            return instance;
        }

        public List<JXConversation> getAllConversations() {
            // Sorts a copy, newest first, leaving the stored list as it is: dates 300, 100, 200
            // come back as 300, 200, 100.
            List<JXConversation> all = new ArrayList<>(conversations);
            Collections.sort(all, new Comparator<JXConversation>() {
                @Override
                public int compare(JXConversation c1, JXConversation c2) {
                    return Long.compare(c2.getDate(), c1.getDate());
                }
            });
            return all;
        }

        /**
         * Linear search needing the same chat type and suborg id; TextUtils.equals lets two nulls
         * match. Returns null when nothing matches.
         */
        public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
            for (JXConversation conversation : conversations) {
                if (conversation.getChatType() == chatType && TextUtils.equals(conversation.getSuborgId(), suborgId)) {
                    return conversation;
                }
            }
            return null;
        }

        /**
         * The conversation of the trader chosen last is there even before its first message.
         */
        public void fetchConversations() {
            // Only the trader from Config is used; with no trader or an empty suborg id nothing is
            // created.
            JXTraderConfig trader = Config.getInstance().getTraderConfig();
            if (trader != null && !TextUtils.isEmpty(trader.getSuborgId())) {
                obtain(trader.getSuborgId(), trader);
            }
            JXLog.debug(JXLog.Module.mcs, "JXImManager", "fetchConversations", "count = " + conversations.size());
        }

        /**
         * synchronized so two threads can't both miss the lookup and add two conversations for one
         * suborg id. Only CUSTOMER_SERVICE conversations are created here.
         */
        private synchronized JXConversation obtain(String suborgId, JXTraderConfig trader) {
            JXConversation conversation = getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
            if (conversation == null) {
                conversation = new JXConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
                conversations.add(conversation);
            }
            // Subject, pid and logo are copied only when the trader is the one of this suborg id;
            // for another suborg id the conversation is created bare, and an existing one keeps
            // its details.
            if (trader != null && TextUtils.equals(trader.getSuborgId(), suborgId)) {
                conversation.setSubject(trader.getSubject());
                conversation.setPid(trader.getPid());
                conversation.setLogoUrl(trader.getLogoUrl());
            }
            return conversation;
        }

        void add(JXMessage message) {
            // A message without a suborg id is dropped and gets no conversation id.
            if (TextUtils.isEmpty(message.getSuborgId())) {
                return;
            }
            JXConversation conversation = obtain(message.getSuborgId(), Config.getInstance().getTraderConfig());
            message.setConversationId(conversation.getId());
            conversation.addMessage(message);
        }

        void clear() {
            // Only the list is emptied; conversation objects already handed out are not touched.
            conversations.clear();
        }
    }

    public static class Config {
        private static final Config instance = new Config();
        /**
         * Starts as a default Server, so the getter gives null only if null was set.
         */
        private Server serverConfig = new Server();
        private JXTraderConfig traderConfig;
        private JXCustomerConfig customerConfig;
        private boolean replaceAutoEndMessage = true;
        private boolean loadRobotReasons;

        public static Config getInstance() {
            return instance;
        }

        public Server getServerConfig() {
            return serverConfig;
        }

        public void setServerConfig(Server serverConfig) {
            this.serverConfig = serverConfig;
        }

        public JXTraderConfig getTraderConfig() {
            return traderConfig;
        }

        public void setTraderConfig(JXTraderConfig traderConfig) {
            this.traderConfig = traderConfig;
        }

        public JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }

        public boolean isReplaceAutoEndMessage() {
            return replaceAutoEndMessage;
        }

        public void setReplaceAutoEndMessage(boolean replaceAutoEndMessage) {
            this.replaceAutoEndMessage = replaceAutoEndMessage;
        }

        public boolean isLoadRobotReasons() {
            return loadRobotReasons;
        }

        public void setLoadRobotReasons(boolean loadRobotReasons) {
            this.loadRobotReasons = loadRobotReasons;
        }
    }

    public static class McsUser {
        private static final McsUser instance = new McsUser();
        /**
         * Copy-on-write so the list can be iterated while listeners register.
         */
        private final List<JXUserSelfQueueListener> queueListeners = new CopyOnWriteArrayList<>();
        private String username;
        private String agentNickName;
        private String agentJidNode;

        public static McsUser getInstance() {
            return instance;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAgentNickName() {
            return agentNickName;
        }

        public void setAgentNickName(String agentNickName) {
            this.agentNickName = agentNickName;
        }

        public String getAgentJidNode() {
            return agentJidNode;
        }

        public void setAgentJidNode(String agentJidNode) {
            this.agentJidNode = agentJidNode;
        }

        public void addUserSelfQueueListener(JXUserSelfQueueListener listener) {
            if (listener != null && !queueListeners.contains(listener)) {
                queueListeners.add(listener);
            }
        }

        public void removeUserSelfQueueListener(JXUserSelfQueueListener listener) {
            queueListeners.remove(listener);
        }

        /**
         * The live list itself, not a copy, is returned.
         */
        public List<JXUserSelfQueueListener> getUserSelfQueueListeners() {
            return queueListeners;
        }
    }

    public static class Login {
        private static final Login instance = new Login();

        public static Login getInstance() {
            return instance;
        }

        /**
         * Logs the visitor out: their account, the agent and the conversations are forgotten.
         */
        public void logout() {
            // Config and all listeners stay as they were; only the account name and agent are
            // cleared.
            McsUser.getInstance().setUsername(null);
            McsUser.getInstance().setAgentJidNode(null);
            McsUser.getInstance().setAgentNickName(null);
            // getAllConversations is empty afterwards until a message or fetchConversations
            // creates one.
            Conversation.getInstance().clear();
        }
    }
}
