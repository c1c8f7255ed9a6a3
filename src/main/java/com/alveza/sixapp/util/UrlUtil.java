package com.alveza.sixapp.util;

import com.alveza.base.util.URLUtil;

import java.util.Map;

public class UrlUtil {

    /**
     * Adds every entry of params to the url's query, replacing a parameter of the same name.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        return URLUtil.appendParam(url, params, true);
    }
}
