package com.quavenia.im.chat.common.factory;

import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.db.ConversationDao;
import com.quavenia.im.chat.common.db.McsSessionDao;
import com.quavenia.im.chat.common.db.MessageDao;
import com.quavenia.im.chat.manager.TokenManager;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Hands out the SDK's shared objects: the connection to the customer-service (XMPP) server, the
 * visitor as a user of that server, and the message store.
 */
public class JXEntityFactory {
    private static final JXEntityFactory instance = new JXEntityFactory();
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final MessageDao messageDao = new MessageDao();
    private final ConversationDao conversationDao = new ConversationDao();
    private final McsSessionDao mcsSessionDao = new McsSessionDao();
    private final JXUri uri = new JXUri();
    private McsPlugin mcsPlugin;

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

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public McsSessionDao getMcsSessionDao() {
        return mcsSessionDao;
    }

    public JXUri getUri() {
        return uri;
    }

    /**
     * The plug-in attached to the customer-service connection, or null when none is set.
     */
    public McsPlugin getMcsPlugin() {
        return mcsPlugin;
    }

    public Account getAccount() {
        return new Account(JXImManager.McsUser.getInstance().getUsername());
    }

    /**
     * The visitor's account on the customer-service server: the user name is the visitor's id
     * (jxId), and the token is the one TokenManager holds.
     */
    public static class Account {
        private final String username;

        Account(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public String getJxId() {
            return username;
        }

        public String getToken() {
            return TokenManager.getInstance().getToken();
        }
    }

    /**
     * Something that works on the customer-service connection while it is up.
     */
    public interface McsPlugin {
        void attach(XMPPConnection connection);

        void onDestroy();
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
