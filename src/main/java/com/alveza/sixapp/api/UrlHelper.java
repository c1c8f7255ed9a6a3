/*
 * Builds request addresses as plain strings. HOST comes from ServerConfig.url, BASE adds "/bxr",
 * and each Url method appends a fixed path, often joining an id or query value in as given.
 * absolute resolves addresses that come from elsewhere, and newestUrl and cancelAtUrl pass through
 * it. Nothing is URL-encoded, so values from callers must already fit in a path or query.
 */
package com.alveza.sixapp.api;

import com.alveza.sixapp.config.ServerConfig;

/**
 * Addresses of BxrControler's requests. The host goes through ServerConfig, so the sixapp.server
 * setting moves it with the app's other hosts.
 */
public class UrlHelper {

    /**
     * Evaluated once when the class loads, so a later change to the server setting does not move
     * HOST or BASE within the running process.
     */
    public static final String HOST = ServerConfig.url("https://api.company.example");
    public static final String BASE = HOST + "/bxr";

    /**
     * Joins without adding a slash, so every path passed in here starts with "/".
     */
    private static String api(String path) {
        return BASE + path;
    }

    /**
     * A full address is routed through ServerConfig as it is; a path is put on the base.
     */
    public static String absolute(String url) {
        // A null address falls back to BASE, so the result is never null.
        if (url == null) {
            return BASE;
        }
        // Any string containing "://" counts as a full address, wherever it appears in the string.
        if (url.contains("://")) {
            return ServerConfig.url(url);
        }
        // A leading slash goes on HOST and skips "/bxr"; otherwise the path goes on BASE. For
        // example "/news/1" gives HOST + "/news/1", and "news/1" gives HOST + "/bxr/news/1".
        return url.startsWith("/") ? HOST + url : BASE + "/" + url;
    }

    // account
    public static String loginUrl() { return api("/users/login"); }
    public static String registerUrl() { return api("/users/register"); }
    public static String verifyWordUrl(String phone) { return api("/auth/captcha/" + phone); }
    public static String modifyPswUrl(String phone) { return api("/auth/password/captcha/" + phone); }
    public static String resetPasswordUrl() { return api("/users/password"); }
    public static String perfectDetailUrl() { return api("/users/detail"); }
    public static String profileUrl() { return api("/app/users/profile"); }
    /**
     * Same address as profileUrl; both names are kept for their callers.
     */
    public static String userInfoUrl() { return api("/app/users/profile"); }

    // customers
    public static String customsUrl() { return api("/app/customer"); }
    public static String customUrl(String id) { return api("/app/customer/" + id); }
    public static String contactsUploadUrl() { return api("/app/customer/import"); }
    public static String insuranceUrl(String customId) { return api("/app/customer/" + customId + "/policies"); }
    public static String insuranceItemUrl(String customId, String itemId) { return api("/app/customer/" + customId + "/policies/" + itemId); }
    /**
     * The argument order is the reverse of insuranceItemUrl, item first and customer second;
     * swapping the arguments builds a different path.
     */
    public static String updateInsuranceItemUrl(String itemId, String customId) { return insuranceItemUrl(customId, itemId); }
    public static String todayRemindUrl() { return api("/app/users/remind/today"); }

    // cards and blessings
    public static String cardListUrl(int cardId) { return api("/app/greetingcard/" + cardId); }
    /**
     * index goes straight into the page query with no range check.
     */
    public static String blessingsUrl(int index) { return api("/app/greetingcard/blessings?page=" + index); }
    public static String recordCardUrl() { return api("/app/greetingcard/records"); }
    public static String sendCardRecordUrl() { return api("/app/greetingcard/send_records"); }

    // honors and tasks
    public static String honorListUrl() { return api("/users/honors"); }
    public static String honorUrl(String honorId) { return api("/users/honors/" + honorId); }
    public static String taskListUrl() { return api("/app/task"); }
    public static String taskRecordUrl() { return api("/app/task/records"); }

    // app
    public static String appActiveUrl() { return api("/apps/active"); }
    public static String logUrl() { return api("/apps/logs"); }
    /**
     * Both values are joined into the query as given, so 120 and "3.2.1" give BASE +
     * "/version/android?build=120&version=3.2.1".
     */
    public static String versionUrl(int buildNumber, String version) { return api("/version/android?build=" + buildNumber + "&version=" + version); }
    public static String productVersionUrl() { return api("/apps/functions/version"); }
    public static String productsUrl() { return api("/product"); }
    public static String adImagesUrl() { return api("/apps/ad_images"); }
    public static String homeAdUrl() { return api("/apps/home_ad"); }
    public static String webGamesUrl() { return api("/apps/web_games"); }
    public static String companyTypeUrl() { return api("/apps/companies/types"); }
    public static String companyUrl(String companyType) { return api("/apps/companies?type=" + companyType); }
    public static String areaUrl() { return api("/users/province"); }
    public static String cityUrl(String province) { return api("/users/province/" + province + "/cities"); }

    // articles
    public static String hotArticleUrl() { return api("/app/articles/hot"); }
    /**
     * Not placed on BASE: the argument goes to absolute, so a full link, a rooted path or a
     * relative path are all accepted.
     */
    public static String newestUrl(String url) { return absolute(url); }
    public static String articleUrl(String shareId) { return api("/app/articles/" + shareId); }
    public static String categoriesUrl() { return api("/app/categories"); }
    public static String shareUrl() { return api("/app/articles/share"); }
    public static String shareRecordUrl() { return api("/app/shared_records"); }
    /**
     * ssoId goes into the query unencoded, and string concatenation turns a null ssoId into the
     * text "null".
     */
    public static String hotShareUrl(String ssoId) { return api("/app/shared_records/hot?sso_id=" + ssoId); }
    public static String zanUrl(String sharedId) { return api("/app/shared_records/" + sharedId + "/zan"); }
    public static String collectUrl() { return api("/app/articles/collects"); }

    // site, themes and chat
    public static String siteInfoUrl() { return api("/app/site"); }
    public static String siteOpenUrl() { return api("/app/site/open"); }
    public static String siteStatusUrl(String ssoId) { return api("/app/site/status?sso_id=" + ssoId); }
    public static String themeUrl() { return api("/app/site/themes"); }
    public static String themePreviewUrl(String themeId) { return api("/app/site/themes/" + themeId + "/preview"); }
    public static String currentThemeUrl() { return api("/app/site/themes/current"); }
    public static String activateThemeUrl(String themeId) { return api("/app/site/themes/" + themeId + "/activate"); }
    public static String chatShareCountUrl() { return api("/app/chat/share_count"); }
    public static String chatOpenChatUrl() { return api("/app/chat/open"); }
    public static String atAgentUrl() { return api("/app/agent_follows"); }
    /**
     * Like newestUrl, it takes whatever address it receives and resolves it with absolute.
     */
    public static String cancelAtUrl(String url) { return absolute(url); }
}
