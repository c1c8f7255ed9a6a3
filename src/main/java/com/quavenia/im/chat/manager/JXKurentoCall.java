package com.quavenia.im.chat.manager;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 视频通话能力类
 */
public interface JXKurentoCall {

    /**
     * 初始化音视频通话网络连接器
     */
    void connect(XMPPConnection xmppConnection);

    /**
     * 释放资源
     */
    void onDestroy();
}
