package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server-side settings the SDK was given: XMPP domains, the file route, the ICE servers and
 * whether messages are kept on the device.
 */
public class JXConfigManager {
    public static String DOMAIN = "jiaxin";
    public static String CONFERENCE_DOMAIN = "conference." + DOMAIN;

    private static final JXConfigManager instance = new JXConfigManager();
    private Server.McsICE mcsIce;
    private String defaultRoute = "fsmng/file";
    private boolean messageStoreEnabled = true;
    private String orgName;
    private String appName;
    private String suborgId;
    private String savedSuborgId;
    private final Settings settings = new Settings();
    private final List<String> visitorTags = new ArrayList<String>();

    public static JXConfigManager getInstance() {
        return instance;
    }

    public Server.McsICE getMcsIce() {
        return mcsIce;
    }

    public void setMcsIce(Server.McsICE mcsIce) {
        this.mcsIce = mcsIce;
    }

    public String getDefaultRoute() {
        return defaultRoute;
    }

    public void setDefaultRoute(String defaultRoute) {
        this.defaultRoute = defaultRoute;
    }

    public boolean isMessageStoreEnabled() {
        return messageStoreEnabled;
    }

    public void setMessageStoreEnabled(boolean messageStoreEnabled) {
        this.messageStoreEnabled = messageStoreEnabled;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return JXImManager.getInstance().getChannel();
    }

    /**
     * The visitor's and the queues' JID nodes start with this: org name, "#", app name.
     */
    public String getJidPrefix() {
        return orgName + "#" + appName;
    }

    public ServerAddress getServerAddress() {
        Server server = JXImManager.Config.getInstance().getServerConfig();
        return new ServerAddress(server.protocol, server.host, server.port);
    }

    /**
     * The full address of a REST path on the customer-service server.
     */
    public String getRestUrl(String path) {
        ServerAddress address = getServerAddress();
        StringBuilder url = new StringBuilder(address.scheme).append("://").append(address.host);
        if (address.port != 0) {
            url.append(":").append(address.port);
        }
        return url.append(path).toString();
    }

    public Settings getSettings() {
        return settings;
    }

    public String getSuborgId() {
        return suborgId != null ? suborgId : savedSuborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    /**
     * Kept as the trader to fall back to while no other was chosen in this run.
     */
    public void saveSuborgId(String suborgId) {
        this.savedSuborgId = suborgId;
    }

    public Map<String, String> getVisitorInfo() {
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        return config == null ? new HashMap<String, String>() : config.toParams();
    }

    public List<String> getVisitorTags() {
        return visitorTags;
    }

    public Map<String, String> getVisitorExtras() {
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        return config == null ? new HashMap<String, String>() : config.getExtendParams();
    }

    public boolean isRobotReasonEnabled() {
        return JXImManager.Config.getInstance().isLoadRobotReasons();
    }

    /**
     * Scheme, host and port of the customer-service server.
     */
    public static class ServerAddress {
        public final String scheme;
        public final String host;
        public final int port;

        ServerAddress(String scheme, String host, int port) {
            this.scheme = scheme;
            this.host = host;
            this.port = port;
        }
    }

    /**
     * The server's settings for this app: chat-state messages, the client edition and the
     * channel mode (0: questions of all channels).
     */
    public static class Settings {
        private boolean chatStateEnabled = true;
        private int clientEdition;
        private int channelMode;

        public boolean isChatStateEnabled() {
            return chatStateEnabled;
        }

        public int getClientEdition() {
            return clientEdition;
        }

        public int getChannelMode() {
            return channelMode;
        }
    }
}
