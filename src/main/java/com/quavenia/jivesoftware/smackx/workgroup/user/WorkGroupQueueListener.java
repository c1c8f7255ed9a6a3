package com.quavenia.jivesoftware.smackx.workgroup.user;

/**
 * The visitor's place in the workgroups' queues, by workgroup JID: a(jid) joined, a(jid, state,
 * info) the position changed (info is the remaining wait in seconds), a(jid, reason) the join was
 * refused, b(jid) the visitor left the queue.
 */
public interface WorkGroupQueueListener {
    void a(String workgroupJid, int state, String moreInfo);

    void b(String workgroupJid);

    void a(String workgroupJid);

    void a(String workgroupJid, int reason);
}
