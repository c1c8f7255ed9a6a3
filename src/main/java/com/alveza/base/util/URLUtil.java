package com.alveza.base.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 包含对URL的解码，生成以及对url中的参数的提取添加操作
 */
public class URLUtil {

    private static final String TAG = URLUtil.class.getSimpleName();

    public static String appendParam(String url, String paramName, String paramValue, boolean isOverWrite){
        // A LinkedHashMap keeps insertion order, so the given parameter comes first in the rebuilt
        // query.
        Map<String,String> map = new LinkedHashMap<>();
        map.put(paramName,paramValue);
        return appendParam(url,map,isOverWrite);
    }

    public static String appendParamDecode(String url, String paramName, String paramValue, boolean isOverWrite, boolean isDecode){
        Map<String,String> map = new LinkedHashMap<>();
        map.put(paramName,paramValue);
        return appendParamDecode(url,map,isOverWrite,isDecode);
    }


    public static URI create(String url) {
        if (StringUtils.isEmpty(url)) return null;
        URI uRI = null;
        try {
            // The URL is trimmed and decoded first, so percent-encoded input is parsed in its
            // readable form.
            uRI = URI.create(decode(url.trim()));
        } catch (IllegalArgumentException e) {        //防止new URI() 报URISyntaxException 转换不了
            // The fallback receives the original text, not the trimmed and decoded one; any other
            // exception leaves the result null.
            return createByIllegalUrl(url);
        } catch (Exception e) {
        }
        return uRI;
    }

    //URI.create解析失败时，按scheme、ssp、fragment分段构造
    public static URI createByIllegalUrl(String url) {
        URI u = null;
        try {
            // With no "://" the index is -1, substring throws, and the outer catch makes the
            // result null.
            String scheme = url.substring(0, url.indexOf("://"));
            // The ssp starts at the first "//" and stops before the last "#"; the fragment passed
            // on is the text after that "#".
            String ssp = url.substring(url.indexOf("//"), url.contains("#") ? url.lastIndexOf("#") : url.length());
            String fragment = url.contains("#") ? url.substring(url.lastIndexOf("#") + 1) : null;
            try {
                u = new URI(scheme, ssp, fragment);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }

        return u;
    }

    //url以ascii码编码的格式
    public static String decode(String url) {
        try {
            // Text without any '%' is returned as is, so a '+' in it stays unchanged.
            if (url != null && url.contains("%")) {
                // A '%' not followed by two hex digits becomes "%25", so URLDecoder decodes it to
                // a literal '%' instead of failing.
                url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                //保留"+"，不被解码成空格
                url = url.replaceAll("\\+", "%2B");
                url = URLDecoder.decode(url.trim(), "UTF-8");
                // A second pass undoes double encoding: "%2520" becomes "%20" after the first
                // decode and " " after this one.
                if (url != null && url.contains("%")) {
                    url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    //保留"+"，不被解码成空格
                    url = url.replaceAll("\\+", "%2B");
                    url = URLDecoder.decode(url, "UTF-8");
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    public static String encode(String url) {
        try {
            // Form encoding turns spaces into '+'; if encoding throws, the input is returned
            // unchanged.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
        }
        return url;
    }

    public static boolean findParams(String url) {
        // True as soon as one name=value pair follows a '?' or '&'; the class [?|&] also accepts a
        // literal '|'.
        Pattern pattern = Pattern.compile("([\\?|&])(.+?)=([^&?#]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    public static String getParamValue(String url, String paramName) {
        if (url == null) return null;
        String paramValue = null;
        // paramName is spliced in as regex text, so pattern characters in it act as syntax; only
        // the first case-insensitive match is used, e.g. "?Id=a%20b" with "id" gives "a b".
        Pattern pattern = Pattern.compile("([\\?|&])" + paramName + "=([^&?#]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            paramValue = decode(matcher.group(2));
        }
        return paramValue;
    }

    public static Map<String, String> getParams(String url) {
        // The lazy name group stops at the first '=' after a separator, and the value runs up to
        // the next '&', '?' or '#'.
        Pattern pattern = Pattern.compile("([\\?|&])(.+?)=([^&?#]*)", Pattern.CASE_INSENSITIVE);
        Map<String, String> params = new LinkedHashMap<>();
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            // Values are re-encoded, so "?b=x y" yields b=x+y; a repeated name keeps its first
            // position but the last value.
            params.put(matcher.group(2), encode(matcher.group(3)));
        }
        return params;
    }


    public static boolean isNewUrl(String newNativeURL, String lastURL) {
        if (newNativeURL == null || lastURL == null) return false;
        // Only the new URL loses its "#..." part before an exact comparison, so "h/p#top" against
        // "h/p" is not new.
        return !lastURL.equals(newNativeURL.replaceAll("#(.*)$", ""));
    }

    public static String removeParam(String src, String paramName) {
        if (src == null || paramName == null) return null;
        // The first replace turns "?name=v&" into "?" so the following pair keeps its '?'; the
        // second drops any other "?name=v" or "&name=v". Example: "h?a=1&b=2" minus "a" gives
        // "h?b=2". Matching is case-sensitive here.
        return src.replaceAll("\\?" + paramName + "=([^&?#]*)&", "?").replaceAll("([\\?|&])" + paramName + "=([^&?#]*)", "");
    }

    public static String removeParam(String url){
        if (url == null) return null;
        // Everything from the first '?' is cut, fragment included: "h/p?a=1#f" becomes "h/p".
        return url.replaceAll("\\?.*","");
    }

    public static String appendParam(String url, String paramName, String paramValue) {
        return appendParam(url, paramName, paramValue, false);
    }

    public static String appendParamDecode(String url, Map<String, String> paramValues, boolean isOverWrite, boolean isDecode) {
        URI uri = create(url);
        // An unparseable URL or one without a scheme yields an empty string, not the input.
        if (uri == null) return "";
        Map<String, String> params = getParams(isDecode ? decode(url) : url);
        for (String s : params.keySet()) {
            if (paramValues.containsKey(s) && isOverWrite) {
                continue;
            }
            String value = params.get(s);
            if (!isDecode) {
                try {
                    // The undecoded URL's values are encoded already, and getParams encoded them once more.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                }
            }
            // This writes into the caller's map, so the caller sees the merged pairs afterwards.
            paramValues.put(s, value);
        }
        String scheme = uri.getScheme();
        if (StringUtils.isEmpty(scheme)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(scheme);
        sb.append("://").append(uri.getHost());
        // -1 means the URL had no explicit port.
        if (uri.getPort() != -1)
            sb.append(":").append(uri.getPort());
        sb.append(uri.getPath()).append("?");
        // Caller values are appended as given, without encoding, and each pair is followed by '&',
        // so the query ends with '&' before any fragment.
        for (String s : paramValues.keySet()) {
            sb.append(s).append("=").append(paramValues.get(s)).append("&");
        }
        if (uri.getFragment() != null)
            sb.append("#").append(uri.getFragment());
        LogUtil.d(TAG, sb.toString());
        return sb.toString();
    }


    public static String appendParam(String url, Map<String, String> paramValues, boolean isOverWrite) {
        // Decoding is on here, so the URL is decoded before its values are read and those values
        // come back URL-encoded.
        return appendParamDecode(url, paramValues, isOverWrite, true);
    }

    public static String appendParam(String url, Map<String, String> paramValues) {
        return appendParam(url, paramValues, false);
    }
}
