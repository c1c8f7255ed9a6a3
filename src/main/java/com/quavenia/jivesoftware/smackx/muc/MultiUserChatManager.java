/*
 * Keeps one wrapper manager per XMPP connection, built over Smack's own per-connection manager.
 * Within it, one MultiUserChat wrapper is kept per room JID. Reusing the wrapper matters because
 * listener adapters are tracked inside it: a second wrapper for the same room could not remove
 * adapters added through the first.
 */
package com.quavenia.jivesoftware.smackx.muc;

import org.jivesoftware.smack.XMPPConnection;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session rooms of one connection, over Smack's MultiUserChatManager.
 */
public class MultiUserChatManager {
    private static final Map<XMPPConnection, MultiUserChatManager> managers = new WeakHashMap<XMPPConnection, MultiUserChatManager>();

    private final org.jivesoftware.smackx.muc.MultiUserChatManager manager;
    private final Map<String, MultiUserChat> chats = new ConcurrentHashMap<String, MultiUserChat>();

    /**
     * Synchronized because WeakHashMap is not thread-safe. The first call for a connection also
     * obtains Smack's manager for it.
     */
    public static synchronized MultiUserChatManager getInstanceFor(XMPPConnection connection) {
        MultiUserChatManager manager = managers.get(connection);
        if (manager == null) {
            manager = new MultiUserChatManager(org.jivesoftware.smackx.muc.MultiUserChatManager.getInstanceFor(connection));
            managers.put(connection, manager);
        }
        return manager;
    }

    private MultiUserChatManager(org.jivesoftware.smackx.muc.MultiUserChatManager manager) {
        this.manager = manager;
    }

    public MultiUserChat getMultiUserChat(String roomJid) {
        // A null room JID throws here, because ConcurrentHashMap does not accept null keys.
        MultiUserChat chat = chats.get(roomJid);
        if (chat == null) {
            chat = new MultiUserChat(manager.getMultiUserChat(roomJid));
            chats.put(roomJid, chat);
        }
        return chat;
    }
}
