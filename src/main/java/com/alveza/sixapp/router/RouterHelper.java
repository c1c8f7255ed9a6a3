/*
 * Turns push payloads and incoming URIs into Intents. App-scheme URLs are resolved against
 * RouterService.ROUTES by authority plus path, following DirectRoute redirects until an activity
 * class name is found, and their query parameters become String extras. http and https links open
 * WebActivity instead. Whether the user must log in comes from RouterService.limitedRoutes for app
 * routes, or from the xrk_limit=1 marker or the push limit flag for other URLs, checked against
 * AccountManager's login state. When login is needed, a LoginByWXActivity intent is placed before
 * the target intent.
 */
package com.alveza.sixapp.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;
import com.alveza.sixapp.router.impl.DirectRoute;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;
import com.alveza.sixapp.ui.activity.WebActivity;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class RouterHelper {

    /**
     * Returns null if the payload, its URL, the parsed URI or its scheme is missing, if the route
     * does not resolve, or if the scheme is neither an app scheme nor http/https. Otherwise it
     * returns one or two intents carrying the push tracking extras.
     */
    public static Intent[] buildPushIntents(final Context context, PushDTO pushDTO) {
        if (pushDTO == null)
            return null;
        String url = pushDTO.getUrl();
        if (url == null) {
            return null;
        }
        URI uri = URLUtil.create(url);
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null) {
            return null;
        }
        boolean isApp = isAppScheme(url);
        if (!(uri.isAbsolute() && (isApp
                || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")))) {
            return null;
        }
        Intent intent;
        if (isApp) {
            intent = buildClassIntent(context, uri);
            if (intent == null) {
                return null;
            }
        } else {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("type", 3);
            // limit is 1 only when the page is limited and the user is logged out at this moment.
            intent.putExtra("limit", requiresLoginForPush(pushDTO) ? 1 : 0);
            intent.putExtra("url", url);
        }
        intent.putExtra("notification_from_source", String.valueOf(pushDTO.getFromSource()));
        intent.putExtra("notification_type", String.valueOf(pushDTO.getType()));
        intent.putExtra("notification_to", pushDTO.getUrl());
        intent.putExtra("notification_from", pushDTO.getSource());
        intent.putExtra("notification_position", pushDTO.getBatchId());

        // When login is needed, the array holds the login intent first and the target second.
        return requiresLoginForPush(pushDTO) ? new Intent[]{new Intent(context, LoginByWXActivity.class), intent} : new Intent[]{intent};
    }

    public static boolean isRouteUrl(String url) {
        return isAppScheme(url) || Uri.parse(url).isAbsolute();
    }

    /**
     * True only for a non-empty string that starts with one of the three scheme prefixes exactly,
     * "://" included; different case or a missing "//" gives false.
     */
    public static boolean isAppScheme(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return (url.startsWith(RouterService.SCHEME_APP_IMBXR)
                || url.startsWith(RouterService.SCHEME_IMBXR)
                || url.startsWith(RouterService.SCHEME_SIXAPP));
    }

    /**
     * True only when the URL is limited and the user is logged out. App-scheme URLs are limited by
     * route path, while any other URL only has to contain the xrk_limit=1 text somewhere. An app
     * URL that fails to parse gives false.
     */
    public static boolean requiresLogin(String url) {
        boolean isAppScheme = isAppScheme(url);
        if (isAppScheme) {
            URI uri = URLUtil.create(url);
            if (uri == null) {
                return false;
            }
            String path = uri.getAuthority() + uri.getPath();
            if (path.endsWith(File.separator)) {
                path = path.substring(0, path.length() - 1);
            }
            if (RouterService.limitedRoutes.contains(path)) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }
                return true;
            }
        } else {
            // This is a plain substring test, so "xrk_limit=10" also counts.
            if (url.contains(RouterService.PARAM_LIMIT)) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public static String addImbxrScheme(String url) {
        if (TextUtils.isEmpty(url) || url.contains(RouterService.SCHEME_APP_IMBXR)
                || url.contains(RouterService.SCHEME_IMBXR)
                || url.contains(RouterService.SCHEME_SIXAPP)
                || url.contains("http://") || url.contains("https://")) {
            return null;
        }
        return RouterService.SCHEME_IMBXR + url;
    }

    /**
     * Returns null for empty input or on any exception, and an empty map when no parameters are
     * found. When URLUtil.findParams returns false, the whole URL is decoded before the parameters
     * are pulled out, and each value is then decoded again.
     */
    public static Map<String, String> parseParams(String routeUrl) {
        if (StringUtils.isEmpty(routeUrl)) {
            return null;
        }
        try {
            String url = routeUrl;
            boolean isEncode = URLUtil.findParams(url);
            if (!isEncode) {
                url = URLUtil.decode(routeUrl);
            }
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> temp = URLUtil.getParams(url);
            if (temp != null) {
                for (String key : temp.keySet()) {
                    params.put(key, URLUtil.decode(temp.get(key)));
                }
            }
            return params;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Lower-casing the scheme and adding "://" makes the app-scheme test ignore case here. The web
     * host opens WebActivity with the url parameter, or with direct when url is empty, but only if
     * WebUtils.isAllowedUrl accepts it; other hosts go through route resolution. A non-app scheme
     * leaves intent null, so null is returned.
     */
    public static Intent[] buildUriIntents(Context context, Uri uri) {
        Intent intent = null;
        boolean requiresLogin = false;
        if (uri == null)
            return null;
        if (isAppScheme(uri.getScheme().toLowerCase() + "://")) {
            if ("web".equals(uri.getHost())) {
                intent = new Intent(context, WebActivity.class);
                String url = uri.getQueryParameter(RouterService.PARAM_URL);
                if (TextUtils.isEmpty(url)) {
                    url = uri.getQueryParameter(RouterService.PARAM_DIRECT);
                }
                if (WebUtils.isAllowedUrl(url)) {
                    intent.putExtra("url", url);
                } else {
                    return null;
                }
                // Login is judged on the wrapped target URL, not on the outer web route.
                requiresLogin = requiresLogin(url);
            } else {
                URI classUri = URLUtil.create(uri.toString());
                intent = classUri == null ? null : RouterHelper.buildClassIntent(context, classUri);
                if (intent == null) {
                    return null;
                }
                requiresLogin = requiresLogin(uri.toString());
            }
        }
        return intent != null ? (requiresLogin ? new Intent[]{new Intent(context, LoginByWXActivity.class), intent} : new Intent[]{intent}) : null;
    }

    /**
     * Follows the same rules as requiresLogin, except that a non-app URL also counts as limited
     * when the payload's limit is 1. For app-scheme URLs the payload limit is ignored.
     */
    public static boolean requiresLoginForPush(PushDTO pushDTO) {
        String url = pushDTO.getUrl();
        boolean isAppScheme = isAppScheme(url);
        if (isAppScheme) {
            URI uri = URLUtil.create(url);
            if (uri == null) {
                return false;
            }
            String path = uri.getAuthority() + uri.getPath();
            if (path.endsWith(File.separator)) {
                path = path.substring(0, path.length() - 1);
            }
            if (RouterService.limitedRoutes.contains(path)) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }
                return true;
            }
        } else {
            if (url.contains(RouterService.PARAM_LIMIT)
                    || pushDTO.getLimit() == 1) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the route does not resolve to an activity name. The component is set in
     * this app's own package, and FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is
     * not an activity. Every query parameter of the resolved URI becomes a String extra.
     */
    private static Intent buildClassIntent(Context context, URI uri) {
        String[] classNamePair = resolveRoute(uri);
        if (classNamePair != null) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), classNamePair[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(classNamePair[1])) {
                Map<String, String> params = parseParams(classNamePair[1]);
                if (params != null) {
                    for (String key : params.keySet()) {
                        intent.putExtra(key, params.get(key));
                    }
                }
            }
            return intent;
        }

        return null;
    }

    /**
     * Returns the activity class name plus the URI whose parameters become extras, or null. A
     * DirectRoute is followed by building its target URI, adding the incoming query parameters and
     * resolving again. An event handler instance matches neither branch and gives null.
     */
    private static String[] resolveRoute(URI uri) {
        // A null URI (URLUtil.create failed) or an opaque one such as "imbxr:feedback" names no
        // route.
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        path = uri.getAuthority() + (path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path);
        Object classNameObj = RouterService.ROUTES.get(path);
        if (classNameObj instanceof DirectRoute) {
            Map<String, String> externalParams = URLUtil.getParams(uri.toString());
            DirectRoute directRoute = (DirectRoute) classNameObj;
            URI nextUri = URLUtil.create(URLUtil.appendParam(RouterConstants.buildUri(directRoute.to), externalParams));
            return resolveRoute(nextUri);
        } else if (classNameObj instanceof String) {
            String className = (String) classNameObj;
            return new String[]{className, uri.toString()};
        }

        return null;
    }

    /**
     * True unless the URL is limited and the user is logged out. Unlike requiresLogin, an app URL
     * that fails to parse gives false here.
     */
    public static boolean canOpen(String url) {
        boolean isAppScheme = isAppScheme(url);
        if (isAppScheme) {
            URI uri = URLUtil.create(url);
            if (uri == null) {
                return false;
            }
            String path = uri.getAuthority() + uri.getPath();
            if (path.endsWith(File.separator)) {
                path = path.substring(0, path.length() - 1);
            }
            if (RouterService.limitedRoutes.contains(path)) {
                return AccountManager.getInstance().isLoggedIn();
            }
            return true;
        } else {
            if (url.contains(RouterService.PARAM_LIMIT)) {
                return AccountManager.getInstance().isLoggedIn();
            }
            return true;
        }
    }
}
