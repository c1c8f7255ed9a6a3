package com.alveza.sixapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server sends them (ISO 8601) and as the follow-up and policy screens show them
 * (yyyy-MM-dd).
 */
public class DateUtil {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Reads the date in the first pattern that fits; the ones ending in Z are UTC. Text that fits
     * none gives the present moment.
     */
    public static Date parse(String text) {
        if (text != null && text.length() > 0) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                if (pattern.endsWith("'Z'")) {
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                try {
                    return format.parse(text);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date();
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
