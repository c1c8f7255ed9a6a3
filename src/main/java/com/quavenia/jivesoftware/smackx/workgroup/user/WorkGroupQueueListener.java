package com.quavenia.jivesoftware.smackx.workgroup.user;

/**
 * The visitor's place in the workgroups' queues, by workgroup JID: joined, the position changed
 * (info is the remaining wait in seconds), the join was refused, the visitor left the queue.
 */
public interface WorkGroupQueueListener {
    void queuePositionUpdated(String workgroupJid, int state, String moreInfo);

    void departedQueue(String workgroupJid);

    void joinedQueue(String workgroupJid);

    void joinQueueRefused(String workgroupJid, int reason);
}
