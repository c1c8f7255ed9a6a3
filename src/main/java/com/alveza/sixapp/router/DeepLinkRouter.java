package com.alveza.sixapp.router;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a link from a banner, widget or web page: app scheme links go to their screen through
 * Router, any other url opens in WebActivity. source, when given, travels with the link as
 * f_source.
 */
public class DeepLinkRouter {
    private static DeepLinkRouter instance;

    public static synchronized DeepLinkRouter getInstance() {
        if (instance == null) {
            instance = new DeepLinkRouter();
        }
        return instance;
    }

    public void open(Context context, String url, String source) {
        route(context, url, source);
    }

    public void route(Context context, String url) {
        route(context, url, null);
    }

    public void route(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Router router = Router.forUrl(context, url);
        if (!TextUtils.isEmpty(source)) {
            router.withString("f_source", source);
        }
        router.navigate();
    }
}
