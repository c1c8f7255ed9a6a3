package com.quavenia.im.callback;

/**
 * What the agent is doing in a session: typing (with the text so far), recording a voice message,
 * or done.
 */
public interface JXChatStateListener {
    void onComposing(String content, String sessionId);

    void onRecording(String sessionId);

    void onGone(String sessionId);
}
