package com.quavenia.im.kurento.listener;

/**
 * Callback for call related actions (call is connected or disconnected, call is ringing, etc)
 * @exclude
 */
public interface JXCallListener {
    /**
     * State values passed to onStateChanged, 1 to 4; error codes passed to onError start at 10,
     * apart from these.
     */
    int STATE_CALLING = 1;
    int STATE_RINGING = 2;
    int STATE_CONNECTED = 3;
    int STATE_ENDED = 4;

    int ERROR_UNKNOWN = 10; // unknown

    /**
     * 通话状态变化
     * @param state 当前状态
     */
    public void onStateChanged(int state);

    /**
     * 收到呼叫相关通知
     * @param sdp signal
     */
    public void onRemoteSdp(String sdp);

    /**
     * 出错
     * @param code error code
     */
    public void onError(int code);
}
