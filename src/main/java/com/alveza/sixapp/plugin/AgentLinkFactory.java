package com.alveza.sixapp.plugin;

/**
 * Plugins for links shown on the agent's screens (banners and the like).
 */
public class AgentLinkFactory {

    /**
     * A web plugin opening link, titled title.
     */
    public static WebPlugin createPlugin(String title, String link) {
        return new WebPlugin(title, link);
    }
}
