package com.quavenia.jivesoftware.smackx.workgroup;

/**
 * Told of each invitation a workgroup sends the visitor.
 */
public interface WorkgroupInvitationListener {
    void invitationReceived(WorkgroupInvitation invitation);
}
