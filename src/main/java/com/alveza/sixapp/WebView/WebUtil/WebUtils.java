/*
 * Static helpers for the in-app browser. They extract an article id and link from a page URL, give
 * a one-second repeat guard, check a URL's host against an allow-list and cache payment
 * availability flags. The allow-list is reloaded from the "domains" config on every check, and
 * falls back to built-in wildcard patterns when the config is absent or yields no entries. Each
 * pattern becomes a regex that must match the whole host. The payment flags stay false until
 * initPayFlags is called with an activity, and the getters only return those cached values.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.pay.PayPlatformUtils;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.router.RouterHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WebUtils {
    /**
     * Includes the "?" so only URLs with a query after ".html" count as article pages; the stored
     * link drops it again.
     */
    private static final String HTML_SUFFIX = ".html?";
    private static final String ARTICLE_PREFIX = "article/";
    private static final String SHARED_RECORD_PREFIX = "shared_record_id/";

    /**
     * Wildcard host patterns, replaced from config on each isAllowedUrl call and refilled with
     * defaults when null or empty.
     */
    private static List<String> allowedDomains;
    private static boolean unionPayEnabled;
    private static boolean otherPayEnabled;
    private static boolean alipayEnabled;
    private static boolean wechatPayEnabled;

    /**
     * Requires a non-null url; when either marker is missing, the returned meta has no id or link
     * set.
     */
    public static ArticleMeta parseArticleMeta(String url) {
        ArticleMeta ArticleTrackEntity = new ArticleMeta();
        if (url.contains(ARTICLE_PREFIX) && url.contains(HTML_SUFFIX)) {
            String id;
            if (url.contains(SHARED_RECORD_PREFIX)) {
                // For ".../article/123shared_record_id/9.html?x" the id is "123", the text between
                // the article marker and the shared-record marker.
                id = url.substring(url.indexOf(ARTICLE_PREFIX) + ARTICLE_PREFIX.length(), url.indexOf(SHARED_RECORD_PREFIX));
            } else {
                id = url.substring(url.indexOf(ARTICLE_PREFIX) + ARTICLE_PREFIX.length(), url.indexOf(HTML_SUFFIX));
            }
            ArticleTrackEntity.setId(id);
            // Subtracting one drops the "?", so ".../article/123.html?a=1" gives the link
            // ".../article/123.html".
            String link = url.substring(0, url.indexOf(HTML_SUFFIX) + HTML_SUFFIX.length() - 1);
            ArticleTrackEntity.setLink(link);
        }
        return ArticleTrackEntity;
    }

    public static boolean isUnionPayEnabled() {
        return unionPayEnabled;
    }

    public static boolean isOtherPayEnabled() {
        return otherPayEnabled;
    }

    public static boolean isAlipayEnabled() {
        return alipayEnabled;
    }

    /**
     * Runs after the config load, so a missing config or one that parses to an empty list both
     * fall back to these patterns.
     */
    static void initDefaultDomains() {
        if (allowedDomains == null || allowedDomains.isEmpty()) {
            allowedDomains = new ArrayList<>();
            allowedDomains.add("*.vendor.example");
            allowedDomains.add("*.vendor-short.example");
            allowedDomains.add("*.vendor-insure.example");
            allowedDomains.add("*.alipay.com");
        }
    }

    private static long lastCheckTime;

    public static boolean isRecentlyTriggered() {
        long currentMills = System.currentTimeMillis();
        long interval = currentMills - lastCheckTime;
        // The lower bound treats a zero or negative gap as a fresh trigger rather than a repeat.
        if (0 < interval && interval < 1000) {
            return true;
        }
        // The time is stored only on a false result, so the window counts from the last accepted
        // trigger: with a record at 0, calls at 600, 1200 and 1800 ms return true, false, true.
        lastCheckTime = System.currentTimeMillis();
        return false;
    }

    public static boolean isAllowedUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String domainsStr = ConfigManager.getInstance().loadConfig("domains");
        if (StringUtils.isNotEmpty(domainsStr)) {
            allowedDomains = GsonUtils.fromJson(domainsStr, new TypeToken<List<String>>() {
            }.getType());
        }
        initDefaultDomains();
        // App-scheme URLs pass before any host check, whatever the list holds.
        if (RouterHelper.isAppScheme(url)) {
            return true;
        }
        URI uri = URLUtil.create(url);
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                for (String userAddressRegex : allowedDomains) {
                    String transferredAliasRegex = toHostRegex(userAddressRegex);
                    // String.matches must cover the whole host, so "*.b.com" accepts "b.com" and
                    // "a.b.com" but not "c.a.b.com", since the wildcard stands for at most one
                    // label.
                    if (StringUtils.isNotEmpty(transferredAliasRegex) && host.matches(transferredAliasRegex)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    private static String toHostRegex(String domainPattern) {
        // The -1 limit keeps empty parts, so "*.b.com" splits into "" and "b.com" and becomes
        // ([\w-]+[.])? followed by the quoted "b.com". A pattern without "*." is just its quoted
        // literal, and an empty one gives an empty regex that isAllowedUrl skips.
        String[] parts = domainPattern.split("\\*\\.", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append("([\\w-]+[.])?");
            }
            if (!parts[i].isEmpty()) {
                regex.append(Pattern.quote(parts[i]));
            }
        }
        return regex.toString();
    }

    /**
     * Caches availability once per call; until it runs, every flag read by the getters stays
     * false.
     */
    public static void initPayFlags(Activity activity) {
        alipayEnabled = PayPlatformUtils.isWxPayReady(activity);
        wechatPayEnabled = PayPlatformUtils.isWxInstalled(activity);
        unionPayEnabled = PayPlatformUtils.isWxPaySupported(activity);
        otherPayEnabled = PayPlatformUtils.isAlipayInstalled(activity);
    }

    public static boolean isWechatPayEnabled() {
        return wechatPayEnabled;
    }
}
