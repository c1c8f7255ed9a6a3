/*
 * Converts between Date objects and strings in the millisecond pattern yyyy-MM-dd HH:mm:ss.SSS,
 * and compares two time strings. Each method builds its own SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package com.alveza.im.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String  DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 比较两个时间
     */
    public static int compareTime(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.CHINA);
        Date date1 = null;
        Date date2 = null;

        // An empty or null string leaves its date null, and the method then returns 0, treating
        // the two times as equal.
        if (!TextUtils.isEmpty(time1)) {
            try {
                date1 = sdf.parse(time1);
            } catch (ParseException e) {
                // 不是格式化的时间时按毫秒时间戳解析
                date1 = new Date(Long.parseLong(time1));
            }
        }

        if (!TextUtils.isEmpty(time2)) {
            try {
                date2 = sdf.parse(time2);
            } catch (ParseException e) {
                // Text that is neither the pattern nor digits makes Long.parseLong throw
                // NumberFormatException to the caller.
                date2 = new Date(Long.parseLong(time2));
            }
        }

        if (date1 != null && date2 != null) {
            // Negative, zero or positive as time1 is before, equal to or after time2; for example
            // "1000" against "2000" gives a negative value.
            return date1.compareTo(date2);
        } else {
            return 0;
        }
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.CHINA);
        Date d = new Date(System.currentTimeMillis());
        return sdf.format(d);
    }

    public static Date getDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.CHINA);
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            // Unparseable text yields the current time instead of an exception.
            return new Date(System.currentTimeMillis());
        }
    }

    public static String getDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.CHINA);
        return sdf.format(date);
    }

    public static void main(String[] args) {
        // Default lenient parsing rolls month 20 over into the following year.
        System.out.println(getDateString(getDate("2016-20-05 18:09:01.37")));
    }
}
