package com.quavenia.im.util;

import com.quavenia.im.chat.manager.JXConfigManager;

import java.nio.charset.StandardCharsets;

/**
 * XMPP addresses of the customer-service server: node@domain/resource.
 */
public class JIDUtil {

    public static String buildJid(String node) {
        if (node == null || node.contains("@")) {
            return node;
        }
        return node + "@" + JXConfigManager.DOMAIN;
    }

    public static String toWorkgroupJid(String node) {
        if (node == null || node.contains("@")) {
            return node;
        }
        return node + "@workgroup." + JXConfigManager.DOMAIN;
    }

    /** The address without its resource: "a@b/c" gives "a@b". */
    public static String parseBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** The node of the address: "a@b/c" gives "a". */
    public static String parseJidNode(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? parseBareJid(jid) : jid.substring(0, at);
    }

    /** The resource (in a chat room the member's nickname): "a@b/c" gives "c". */
    public static String getNickname(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? "" : jid.substring(slash + 1);
    }

    /** A session's room address names the session: "s1@conference.d/x" gives "s1". */
    public static String parseSessionId(String jid) {
        return parseJidNode(jid);
    }

    /** The stored account text back from its bytes (see encrypt). */
    public static String decrypt(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] encrypt(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
