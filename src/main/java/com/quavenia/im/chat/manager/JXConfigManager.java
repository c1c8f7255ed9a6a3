package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.config.Server;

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
}
