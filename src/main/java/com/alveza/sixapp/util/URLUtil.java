/*
 * Reads and rewrites URL query strings. rebuildUrl parses the address with parseUri, merges
 * existing pairs from parseQueryParams behind the new ones and writes scheme, host, port, path,
 * query and fragment back out; addQueryParam is its one-pair form. The other lookups are
 * regex-based and work on the raw string without validating it.
 */
package com.alveza.sixapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 针对URL以及URI的处理工具类
 */
public class URLUtil {

    private static final String TAG = URLUtil.class.getSimpleName();

    /**
     * 为URL添加请求参数
     * 
     * @param url 待添加参数的url
     * @param name 参数名
     * @param value 参数值，注意参数请尽量使用Java或者ECMA标准的URL编码方式进行编码
     *
     * @return 已添加参数的URL字符串
     */
    public static String addQueryParam(String url, String name, String value) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(name, value);

        return rebuildUrl(url, params);
    }
    
    public static String rebuildUrl(String url, Map<String, String> params) {
        URI uri = parseUri(url);

        if (uri == null) return "";
        
        try {
            // Original values are decoded once and written back re-encoded.
            Map<String, String> originParams = parseQueryParams(url);

            if (originParams != null) {
                for (String key : originParams.keySet()) {
                    // A key already in params wins, so addQueryParam replaces an existing value of
                    // that name; new values are written unencoded.
                    if (!params.containsKey(key)) {
                        params.put(key, URLEncoder.encode(originParams.get(key), "UTF-8"));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {

        }

        StringBuilder urlBuilder = new StringBuilder(uri.getScheme());

        urlBuilder.append("://").append(uri.getHost());

        if (uri.getPort() != -1) urlBuilder.append(":").append(uri.getPort());

        urlBuilder.append(uri.getPath()).append("?");

        for (String key : params.keySet()) {
            urlBuilder.append(key).append("=").append(params.get(key))
                    .append("&");
        }
        if (uri.getFragment() != null) urlBuilder.append("#").append(uri.getFragment());
        LogUtil.debug(TAG, urlBuilder.toString());
        return urlBuilder.toString();
    }

    public static String getQueryParam(String url, String name) {
        String regex = null;
        Pattern pattern = null;
        String param = null;

        // name enters the regex unquoted and case is ignored; the first "?name=" or "&name=" wins
        // and its value, up to the next & or ?, is decoded: ("x?A=1%20b", "a") gives "1 b".
        if (url != null) {
            // 简单的正则表达式
            regex = "([\\?|&])" + name + "=([^&?]*)";
            // 创建 Pattern 对象
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(url);

            if (m.find()) {
                try {
                    param = URLDecoder.decode(m.group(2), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    param = m.group(2);
                }
            }
        }

        return param;
    }

    public static Map<String, String> parseQueryParams(String url) {
        String regex = "([\\?|&])(.+?)=([^&?#]*)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        // 现在创建 matcher 对象
        Matcher m = pattern.matcher(url);

        // A repeated key keeps its first position but takes the last value, so "x?a=1&a=2" gives
        // {a=2}; values stop at &, ? or #.
        while (m.find()) {
            try {
                paramMap.put(m.group(2), URLDecoder.decode(m.group(3), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                paramMap.put(m.group(2), m.group(3));
            }
        }
        return paramMap;
    }

    public static boolean hasQueryParams(String url) {
        String regex = "([\\?|&])(.+?)=([^&?#]*)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // 现在创建 matcher 对象
        Matcher m = pattern.matcher(url);

        // An empty value counts, so "x?a=" returns true.
        return m.find();
    }


    public static URI parseUri(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }

        try {
            // Spaces are removed first; URI.create reports bad syntax as IllegalArgumentException,
            // which routes to parseUriWithFragment.
            url = url.replace(" ", "");
            return URI.create(url);
        } catch (IllegalArgumentException e) {
            return parseUriWithFragment(url);
        } catch (Exception e) {
            return null;
        }
    }
    public static URI parseUriWithFragment(String url){
        URI uri = null;
        String scheme = url.substring(0, url.indexOf("://"));

        String schemaSpecificPart = url.substring(url.indexOf("//"),
                url.contains("#") ? url.lastIndexOf("#") : url.length());

        String fragment = url.contains("#") ? url.substring(url.lastIndexOf("#") + 1) : null;

        try {
            uri = new URI(scheme, schemaSpecificPart, fragment);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        return uri;
    }

    /**
     * 去除指定关键字参数
     * @param url
     * @param key
     * @return
     */
    public static String removeQueryParam(String url, String key) {
        // Removes the pair along with its leading "&", or its "?" when no pair follows, and matches
        // key case-sensitively.
        // "x?a=1&b=2" without b gives "x?a=1".
        return (url == null || key == null) ? null
                : url.replaceAll("\\?" + key + "=([^&?#]*)&", "?")
                        .replaceAll("([\\?|&])" + key + "=([^&?#]*)", "");
    }
    
    public static boolean differsIgnoringFragment(String me, String anotherUrl) {
        // Only the first URL loses its fragment before an exact comparison: ("a#x", "a") gives
        // false, ("a#x", "a#x") gives true, and a null argument gives false.
        return !(me == null || anotherUrl == null || anotherUrl.equals(me.replaceAll("#(.*)$", "")));
    }
}
