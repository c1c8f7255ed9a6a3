package com.alveza.sixapp.navigation;

import android.text.TextUtils;

import com.alveza.sixapp.api.UrlHelper;
import com.alveza.sixapp.router.RouterHelper;

/**
 * Links of the member and activity pages as the server sends them: full addresses, app routes or
 * paths on the server.
 */
public class SiteUrls {

    /**
     * App routes stay as they are; a full address goes through the server setting; a path is put
     * on the server's base. Null or empty stays as it is.
     */
    public static String resolve(String url) {
        if (TextUtils.isEmpty(url) || RouterHelper.isAppScheme(url)) {
            return url;
        }
        return UrlHelper.absolute(url);
    }

    public static String buildUrl(String link) {
        return resolve(link);
    }
}
