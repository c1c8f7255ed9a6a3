/*
 * Gathers the options for one navigation: the URL's decoded query parameters as a Bundle, its
 * route path (authority plus path, with one trailing slash removed), the context and flags, and
 * optional extras and named bundles.
 */
package com.alveza.sixapp.router;

import android.content.Context;
import android.os.Bundle;

import com.alveza.base.util.URLUtil;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class RouterOptions {
    /**
     * Holds the bundles stored by putBundle under a scope name; storing under the same scope again
     * replaces the earlier bundle.
     */
    private Map<String, Bundle> bundles = new HashMap<>();
    private Context context;
    private String url;
    private int flags;
    private String routePath;
    private Bundle extras;
    private Bundle queryParams;

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setQueryParams(Bundle queryParams) {
        this.queryParams = queryParams;
    }

    public RouterOptions(String url, Context context, int flags){
        Bundle queryParams = new Bundle();
        URI uri = URLUtil.create(url);
        // If the URL does not parse, only an empty queryParams is set, and context, url, flags and
        // routePath stay null or 0.
        if (uri == null) {
            setQueryParams(queryParams);
            return;
        }
        // parseParams gives null on failure, which leaves queryParams empty while the path is
        // still worked out.
        Map<String, String> params = RouterHelper.parseParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryParams.putString(entry.getKey(), entry.getValue());
            }
        }
        String path = uri.getAuthority() + uri.getPath();
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        setContext(context);
        setUrl(url);
        setFlags(flags);
        setRoutePath(path);
        setQueryParams(queryParams);
    }

    public Map<String, Bundle> getBundles() {
        return bundles;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getFlags() {
        return flags;
    }

    public String getRoutePath() {
        return routePath;
    }

    /**
     * Null unless setExtras was called; the constructor never sets it.
     */
    public Bundle getExtras() {
        return extras;
    }

    public Bundle getQueryParams() {
        return queryParams;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void putBundle(String scope, Bundle bundle) {
        bundles.put(scope, bundle);
    }
}
