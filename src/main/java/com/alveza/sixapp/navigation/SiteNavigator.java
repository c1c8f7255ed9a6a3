package com.alveza.sixapp.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.alveza.sixapp.router.Router;

/**
 * Opens a site link: app routes go to their screen, web addresses open in WebActivity.
 */
public class SiteNavigator {
    private static SiteNavigator instance;

    public static synchronized SiteNavigator getInstance() {
        if (instance == null) {
            instance = new SiteNavigator();
        }
        return instance;
    }

    public void navigate(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Router.forUrl(context, url).navigate();
    }
}
