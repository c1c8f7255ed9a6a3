package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.JXEventNotifier;

/**
 * Gets the SDK's events (new, offline, revoked and pushed messages).
 */
public interface JXEventListner {
    void onEvent(JXEventNotifier notifier);
}
