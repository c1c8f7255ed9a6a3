/*
 * Cuts file-service URLs down to the part after their route. The route is taken from the URL's own
 * segments, or from the configured default when the URL has too few. stripBase and parseMessageUrl
 * drop the query string and everything up to and including the route and the slash after it. For
 * sent messages whose URL has a name= parameter, parseMessageUrl returns that parameter's decoded
 * value instead.
 */
package com.quavenia.im.chat.common.url;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlHelper {
    private static UrlHelper instance;
    private final String serviceName = "fsmng";

    private UrlHelper() {
    }

    public static void create() {
        instance = new UrlHelper();
    }

    // Route is built from path segments 5 and 6, falling back to the configured one.
    private static String extractRoute(String url) {
        String route = null;
        String[] tokens;
        if (url != null) {
            tokens = url.split("/");
            if (null != tokens && tokens.length > 6) {
                route = tokens[5] + "/" + tokens[6];
            }
        }
        return null == route ? JXConfigManager.getInstance().getDefaultRoute() : route;
    }

    public static String stripBase(String url) {
        if (url != null) {
            int index = url.indexOf("?");

            if (index >= 0) {
                url = url.substring(0, index);
            }
            String route = extractRoute(url);
            index = url.indexOf(route);
            if (index >= 0) {
                url = url.substring(Math.min(index + route.length() + 1, url.length()), url.length());
            }
        }
        return url;
    }

    public static String parseMessageUrl(String url, JXMessage msg) {
        if (url != null) {
            String routeStr; int index;
            // Takes the text between the first name= and the next &, decoded as UTF-8. With no &
            // after it, or on a decoding error, the undecoded remainder after name= is returned.
            if (msg.isSend() && url.contains("name=")) {
                url = url.substring(url.indexOf("name=") + 5, url.length());
                index = url.indexOf("&");
                if (index >= 0) {
                    routeStr = url.substring(0, index);
                    try {
                        url = URLDecoder.decode(routeStr, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                index = url.indexOf("?");
                if (index >= 0) {
                    url = url.substring(0, index);
                }
                routeStr = extractRoute(url);
                index = url.indexOf(routeStr);
                if (index >= 0) {
                    url = url.substring(Math.min(index + routeStr.length() + 1, url.length()), url.length());
                }
            }
        }
        return url;
    }
}
