package com.quavenia.im.callback;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * How a sent message fares: sent, failed (with a code and reason) or, for files, how far it is.
 */
public interface JXMessageCallback {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int code, String reason);

    void onProgress(JXMessage message, long progress, long total);
}
