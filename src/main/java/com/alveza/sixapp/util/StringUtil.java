package com.alveza.sixapp.util;

import android.net.Uri;

/**
 * Small string checks. A string of only spaces counts as not empty.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Appends key=value (value URL-encoded) with ? or &amp; as the url needs. An empty url or key
     * gives the url back as it was.
     */
    public static String appendParam(String url, String key, String value) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + key + "=" + Uri.encode(value == null ? "" : value);
    }
}
