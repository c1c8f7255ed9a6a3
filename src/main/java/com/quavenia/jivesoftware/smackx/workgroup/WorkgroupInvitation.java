package com.quavenia.jivesoftware.smackx.workgroup;

import java.util.List;
import java.util.Map;

/**
 * Smack's workgroup invitation into a session room, with the trader (suborg id) the session
 * belongs to and the kind of invitation ("recall" brings the visitor back into a session that
 * was going on).
 */
public class WorkgroupInvitation extends org.jivesoftware.smackx.workgroup.WorkgroupInvitation {
    private final String suborgId;
    private final String type;

    public WorkgroupInvitation(String invitee, String roomName, String workgroupName, String sessionID,
                               String messageBody, String sender, Map<String, List<String>> metaData,
                               String suborgId, String type) {
        super(invitee, roomName, workgroupName, sessionID, messageBody, sender, metaData);
        this.suborgId = suborgId;
        this.type = type;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getType() {
        return type;
    }
}
