/*
 * Converts between Gregorian dates and lunar dates by counting days from the base date 1900-01-31.
 * The constructor walks that count down through whole lunar years and then months, placing the
 * leap month right after its ordinary month, and stores the result in fields that are only read
 * afterwards. lunar2Gregorian sums years, months and days upward and adds the total to the same
 * base. Month lengths come from bit fields of LUNAR_INFO.
 */
package com.alveza.base.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历：由公历日期算出农历年月日（1900-2049），以及农历转公历。
 * 月份下标与农历日期选择器一致：有闰月 L 时，下标 L 为闰 L 月，其后的下标依次为 L+1 月…
 */
public class Lunar {
    /** 1900-2049 每年的农历数据：低 4 位为闰月，5-16 位为 12 个月的大小，第 17 位为闰月大小 */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};
    private static final int MIN_YEAR = 1900;
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    private boolean leap;

    /**
     * Only year, month and day of month are read from cal. Example: 1900-01-31 gives offset 0, so
     * both loops are skipped and the result is year 1900, month 1, day 1, not leap.
     */
    public Lunar(Calendar cal) {
        int offset = daysFromBase(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        int y = MIN_YEAR;
        int daysOfYear = 0;
        for (; y < MIN_YEAR + LUNAR_INFO.length && offset > 0; y++) {
            daysOfYear = yearDays(y);
            offset -= daysOfYear;
        }
        // A negative offset means the last year subtracted holds the date, so its length is added
        // back and y steps back to it. An exact 0 has already left y on the following year, whose
        // first day is the date.
        if (offset < 0) {
            offset += daysOfYear;
            y--;
        }
        year = y;
        int leapMonth = leapMonth(y);
        leap = false;
        int m = 1;
        int daysOfMonth = 0;
        for (; m < 13 && offset > 0; m++) {
            // On first reaching the month after the leap month, m steps back and the leap length
            // is used. With leapMonth 4 the order is 4, leap 4, then 5.
            if (leapMonth > 0 && m == leapMonth + 1 && !leap) {
                --m;
                leap = true;
                daysOfMonth = leapDays(year);
            } else {
                daysOfMonth = monthDays(year, m);
            }
            offset -= daysOfMonth;
            if (leap && m == leapMonth + 1) leap = false;
        }
        // If the leap month just ended, the date is day 1 of month L+1, so the flag is cleared. If
        // ordinary month L just ended, the date is day 1 of leap L, so the flag is set and m steps
        // back.
        if (offset == 0 && leapMonth > 0 && m == leapMonth + 1) {
            if (leap) {
                leap = false;
            } else {
                leap = true;
                --m;
            }
        }
        // A negative offset means the last month subtracted holds the date, so its length is added
        // back and m steps back.
        if (offset < 0) {
            offset += daysOfMonth;
            --m;
        }
        month = m;
        day = offset + 1;
    }

    public int numeric_year() {
        return year;
    }

    /** 1-12 */
    public int numbric_month() {
        return month;
    }

    public int numbric_day() {
        return day;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    /** 如“闰四月初八” */
    public String getLunarString() {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
    }

    private static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        // Days 10, 20 and 30 are handled separately because day / 10 would pick the wrong prefix.
        // Day 15 gives DAY_TENS[1] plus DAY_UNITS[4].
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    private static int info(int y) {
        int i = y - MIN_YEAR;
        // Years outside the table read as 0, which gives twelve 29-day months and no leap month.
        return i >= 0 && i < LUNAR_INFO.length ? LUNAR_INFO[i] : 0;
    }

    /** 农历 y 年的总天数 */
    public static int yearDays(int y) {
        // Starts from twelve 29-day months (348 days) and adds one day for each set bit from
        // 0x8000 down to 0x10.
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((info(y) & i) != 0) sum += 1;
        }
        return sum + leapDays(y);
    }

    /** 农历 y 年闰月的天数，没有闰月为 0 */
    public static int leapDays(int y) {
        if (leapMonth(y) != 0) {
            return (info(y) & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    /** 农历 y 年闰哪个月（1-12），没有闰月为 0 */
    public static int leapMonth(int y) {
        return info(y) & 0xf;
    }

    /** 农历 y 年 m 月（1-12，非闰月）的天数 */
    public static int monthDays(int y, int m) {
        // Month m uses bit 0x10000 >> m, so month 1 is 0x8000 and month 12 is 0x10, the same bits
        // that yearDays counts.
        return (info(y) & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /**
     * 农历转公历。monthIndex 为选择器的月份下标（从 0 起，闰月占一个下标），day 从 1 起。
     */
    public static Calendar lunar2Gregorian(int year, int monthIndex, int day, int leapMonth) {
        int offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        // With leap month L, indices below L are month i+1, index L is the leap month and later
        // indices are month i. With L 4, index 5 is month 5.
        for (int i = 0; i < monthIndex; i++) {
            if (leapMonth > 0 && i == leapMonth) {
                offset += leapDays(year);
            } else if (leapMonth > 0 && i > leapMonth) {
                offset += monthDays(year, i);
            } else {
                offset += monthDays(year, i + 1);
            }
        }
        offset += day - 1;
        // The day arithmetic is done in UTC, which has no daylight-saving shifts. Only the year,
        // month and day are then copied into a default-zone Calendar at midnight.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(1900, Calendar.JANUARY, 31);
        utc.add(Calendar.DAY_OF_MONTH, offset);
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    /** 公历日期到 1900-01-31（农历 1900 年正月初一）的天数 */
    private static int daysFromBase(int year, int month, int day) {
        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(year, month, day);
        // Both calendars are cleared to UTC midnight, so the difference is a whole number of days.
        // month is 0-based, as in Calendar.MONTH.
        return (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
    }
}
