package com.quavenia.ui.listeners;

/**
 * The host app implements this to handle taps on hyperlinks in chat messages.
 */
public interface JXLinkClickListener {

    /**
     * 点击聊天消息中的超链接触发的动作，返回点击的链接url
     * @param url url
     */
    void onLinkClick(String url);
}
