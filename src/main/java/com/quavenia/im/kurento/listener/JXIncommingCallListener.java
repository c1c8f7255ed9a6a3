package com.quavenia.im.kurento.listener;

/**
 * Callback for incoming call handing
 * @exclude
 */
public interface JXIncommingCallListener {

    /**
     * 收到呼入
     *
     * @return 返回自己的 SDP
     */
    String onIncomingCall(String sdp);
}
