package com.quavenia.im.callback;

/**
 * The visitor's place in an agent queue.
 */
public interface JXUserSelfQueueListener {
    void onQueueStatusChanged(String queueName, int status, String reason);

    void onQueuePositionChanged(String queueName, int position, String queueKey);

    void onQueueRemoved(String serverId, int lockId);
}
