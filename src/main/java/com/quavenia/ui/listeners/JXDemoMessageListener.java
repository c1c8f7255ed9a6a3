package com.quavenia.ui.listeners;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Told how the visitor's sent messages fare (see JXNotifyManager.addMessageListener).
 */
public interface JXDemoMessageListener {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int code, String reason);

    void onProgress(JXMessage message, long progress, long total);
}
