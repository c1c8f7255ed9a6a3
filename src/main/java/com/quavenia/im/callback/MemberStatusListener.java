package com.quavenia.im.callback;

import org.jivesoftware.smack.packet.Presence;

/**
 * The other members of a session room (the agents): joined, left, kicked, renamed or banned. The
 * user is the member's room address (room@service/nick).
 */
public interface MemberStatusListener {
    void memberJoined(String user, Presence presence);

    void memberLeft(String user);

    void memberKicked(String user, String actor, String reason);

    void memberUpdated(String user, String newNickname);

    void memberBanned(String user, String actor, String reason);
}
