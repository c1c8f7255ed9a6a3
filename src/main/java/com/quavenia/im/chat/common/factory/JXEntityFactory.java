package com.quavenia.im.chat.common.factory;

import com.quavenia.im.chat.common.db.MessageDao;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * Hands out the SDK's shared objects: the connection to the customer-service (XMPP) server, the
 * visitor as a user of that server, and the message store.
 */
public class JXEntityFactory {
    private static final JXEntityFactory instance = new JXEntityFactory();
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final MessageDao messageDao = new MessageDao();

    public static JXEntityFactory getInstance() {
        return instance;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public CurrentUser getCurrentUser() {
        return new CurrentUser(JXImManager.McsUser.getInstance().getUsername());
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    /**
     * The visitor's address on the server.
     */
    public static class CurrentUser {
        private final String username;

        CurrentUser(String username) {
            this.username = username;
        }

        public String getJid() {
            return username == null ? null : JIDUtil.buildJid(username);
        }
    }

    /**
     * Keeps the connection once it is made, and makes it again when the network comes back.
     */
    public static class ConnectionManager {
        private AbstractXMPPConnection connection;

        public synchronized void setConnection(AbstractXMPPConnection connection) {
            this.connection = connection;
        }

        public synchronized AbstractXMPPConnection getConnection() {
            return connection;
        }

        public void reconnect() {
            final AbstractXMPPConnection conn = getConnection();
            if (conn == null || conn.isConnected()) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.connect();
                        if (!conn.isAuthenticated()) {
                            conn.login();
                        }
                    } catch (Exception e) {
                        JXLog.error(JXLog.Module.network, "ConnectionManager", "reconnect", "reconnect failed", e);
                    }
                }
            }, "jx-reconnect").start();
        }
    }
}
