/*
 * Holds the customer-service UI's shared state in one instance made when the class loads: page
 * flags, the trader id that outgoing texts are stamped with, queue and unread numbers, start and
 * push switches, the host app's colours, back icon and locale, the commodity card, and two host
 * callbacks. Setters only store values, and callers read them back through the matching getters.
 * The conversation listener is the one value this class calls out to.
 */
package com.quavenia.ui;

import com.quavenia.ui.entities.JXCommodity;
import com.quavenia.ui.listeners.JXLinkClickListener;

import java.util.Locale;

/**
 * The customer-service UI's state and look: which page is shown (chat, conversation list), the
 * trader being served, queue and unread counts, the host app's colours and icons, and the
 * host app's link handler.
 */
public class JXUiHelper {

    public interface OnConversationListener {
        void onConversationChanged();
    }

    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same fields.
     */
    private static final JXUiHelper instance = new JXUiHelper();

    private boolean inChatActivity;
    private boolean conversationPageVisible;
    private boolean inForeground;
    /**
     * Starts as the empty string, and the setter turns null into it, so the getter never returns
     * null; JXChatPresenter copies it onto each text it sends.
     */
    private String currentSuborgId = "";
    private int unreadMessageCount;
    /**
     * Stays -1 until setQueuePosition runs; the setter stores any int as given.
     */
    private int queuePosition = -1;
    private String queueKey;
    /**
     * True until the host app turns it off.
     */
    private boolean autoStart = true;
    private boolean notifyEndMessage;
    private boolean pushEnabled;
    private boolean pushUnreadCountEnabled;
    private boolean refreshOnAllMessages;
    /**
     * The colour and icon fields all start at -1 until the host app sets them, and no check is
     * made on the values stored.
     */
    private int backgroundColor = -1;
    private int rootBackgroundColor = -1;
    private int titleTextColor = -1;
    private int backIconResId = -1;
    /**
     * Taken from the device default when the class loads, so a later change of the device language
     * does not reach this field. setLocale also accepts null, and JXContextWrapper.wrap answers
     * null by returning its context unwrapped.
     */
    private Locale locale = Locale.getDefault();
    private JXCommodity commodity;
    private OnConversationListener onConversationListener;
    private JXLinkClickListener linkClickListener;

    public static JXUiHelper getInstance() {
        return instance;
    }

    public boolean isInChatActivity() {
        return inChatActivity;
    }

    public void setInChatActivity(boolean inChatActivity) {
        this.inChatActivity = inChatActivity;
    }

    public boolean isConversationPageVisible() {
        return conversationPageVisible;
    }

    public void setConversationPageVisible(boolean visible) {
        this.conversationPageVisible = visible;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public String getCurrentSuborgId() {
        return currentSuborgId;
    }

    public void setCurrentSuborgId(String currentSuborgId) {
        this.currentSuborgId = currentSuborgId == null ? "" : currentSuborgId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public String getQueueKey() {
        return queueKey;
    }

    public void setQueueKey(String queueKey) {
        this.queueKey = queueKey;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isNotifyEndMessage() {
        return notifyEndMessage;
    }

    public void setNotifyEndMessage(boolean notifyEndMessage) {
        this.notifyEndMessage = notifyEndMessage;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushUnreadCountEnabled() {
        return pushUnreadCountEnabled;
    }

    public void setPushUnreadCountEnabled(boolean enabled) {
        this.pushUnreadCountEnabled = enabled;
    }

    public boolean isRefreshOnAllMessages() {
        return refreshOnAllMessages;
    }

    public void setRefreshOnAllMessages(boolean refreshOnAllMessages) {
        this.refreshOnAllMessages = refreshOnAllMessages;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getRootBackgroundColor() {
        return rootBackgroundColor;
    }

    public void setRootBackgroundColor(int rootBackgroundColor) {
        this.rootBackgroundColor = rootBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getBackIconResId() {
        return backIconResId;
    }

    /**
     * Reads the same field as getBackIconResId, so both return -1 until an icon is set.
     */
    public int getBackIconResource() {
        return backIconResId;
    }

    public void setBackIconResId(int backIconResId) {
        this.backIconResId = backIconResId;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public JXCommodity getCommodity() {
        return commodity;
    }

    public void setCommodity(JXCommodity commodity) {
        this.commodity = commodity;
    }

    /**
     * Only one listener is held: a new one replaces the old, and null removes it.
     */
    public void setOnConversationListener(OnConversationListener listener) {
        this.onConversationListener = listener;
    }

    /**
     * Calls the listener on the caller's thread, and does nothing when none is set.
     */
    public void notifyConversationChanged() {
        if (onConversationListener != null) {
            onConversationListener.onConversationChanged();
        }
    }

    public JXLinkClickListener getLinkClickListener() {
        return linkClickListener;
    }

    /**
     * Held as given, so getLinkClickListener returns null until the host app sets one.
     */
    public void setLinkClickListener(JXLinkClickListener listener) {
        this.linkClickListener = listener;
    }
}
