package com.quavenia.im.callback;

/**
 * What the server does to the visitor in a session room: kicked out of it or banned from it. The
 * user is the room's address.
 */
public interface SessionControlListener {
    void kicked(String user, String actor, String reason);

    void banned(String user, String actor, String reason);
}
