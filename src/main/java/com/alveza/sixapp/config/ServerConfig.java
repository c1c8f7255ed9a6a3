package com.alveza.sixapp.config;

/**
 * The one place where the server setting is read. When the Java system property
 * {@code sixapp.server} is set (for example {@code http://127.0.0.1:8083}), {@link #url(String)}
 * replaces the scheme, host and port of every base URL routed through it with that value, so all
 * server calls reach that machine; unset, the URLs stay as written.
 */
public final class ServerConfig {

    public static final String PROPERTY = "sixapp.server";

    /** The setting that names the ad SDK's app id, which the tree does not name. */
    public static final String AD_APP_ID = "sixapp.adAppId";

    private ServerConfig() {
    }

    /**
     * The ad SDK's app id (the Java system property {@code sixapp.adAppId}), or null when unset.
     */
    public static String adAppId() {
        return System.getProperty(AD_APP_ID);
    }

    /**
     * The configured server (scheme://host[:port], no trailing slash), or null when unset.
     */
    public static String server() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Example: with sixapp.server=http://127.0.0.1:8083, "https://api.example/bxr/apps" becomes
     * "http://127.0.0.1:8083/bxr/apps".
     */
    public static String url(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
