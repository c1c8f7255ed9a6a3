/*
 * Formats timestamps, Date objects and date strings into the Chinese display texts used by contact
 * lists, messages, feeds, articles, customers, posters and questions, and answers calendar
 * questions such as same day, yesterday, same week or birthday. Most day checks format both
 * instants with the shared single-field formatters (year, month, day, hour) and compare the
 * strings, while the yesterday windows use Calendar midnights. Several public static DateFormat
 * fields are reassigned by the methods that use them, so each field holds whatever pattern the
 * most recent caller set. TimeSpan splits a millisecond difference into days, hours, minutes and
 * seconds for the relative "ago" texts.
 */
package com.alveza.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alveza.base.R;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    /**
     * These format fields start as null and are only assigned inside methods below, so reading one
     * directly before any such method has run yields null; each method that formats with one
     * assigns it first.
     */
    public static DateFormat HH_MM_DATE_FORMAT;
    public static DateFormat MM_DD_DATE_FORMAT;
    public static DateFormat MM_DD_HH_MM_SS_DATE_FORMAT;
    public static DateFormat MM_DD_HH_MM_DATE_FORMAT;
    public static DateFormat YYYY_MM_DD_DATE_FORMAT;
    public static DateFormat YYYY_MM_DD_HH_MM_FORMAT;
    public static DateFormat TIME_24_FORMAT;
    /**
     * Created eagerly because dealWithDataInContact parses its string input with this pattern
     * without assigning the field first.
     */
    public static DateFormat YYYY_MM_DD_HH_MM_SS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static DateFormat YYYY_MM_DATE_FORMAT;

    public static DateFormat HH_MM_SS_DATE_FORMAT;

    /**
     * The one-field formatters below turn a Date into plain strings such as "03" or "2013", which
     * same-day, same-year and hour checks compare with equals or Integer.parseInt.
     */
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.CHINA);

    public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);

    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);

    public static SimpleDateFormat hoursFormat = new SimpleDateFormat("HH", Locale.CHINA);

    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.CHINA);

    public static SimpleDateFormat yyyyMMddFormat_p = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    public static SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static String[] dayNames = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Indexed by month number minus one, as formatMonthCh does after parsing the "MM" string.
     */
    public static String[] monthNames = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    /**
     * Splits a non-negative millisecond difference into whole days plus the remaining hours,
     * minutes and seconds, keeping the raw difference in diff.
     */
    public static class TimeSpan
    {

        public static final int TIME_YEAR_MILLIS = 1471228928;

        /**
         * Seven days in milliseconds; isSameWeekWithToday uses it to reject same week numbers that
         * lie in different years.
         */
        public static final int TIME_WEEK_MILLIS = 604800000;

        public static final int TIME_DAY_MILLIS = 86400000;

        public static final int TIME_HOUR_MILLIS = 3600000;

        public static final int TIME_MINUTE_MILLIS = 60000;

        public static final int TIME_SECOND_MILLIS = 1000;

        /** 天数 */
        public int days;

        /** 小时 */
        public int hours;

        /** 分钟 */
        public int minutes;

        /** 秒数 */
        public int seconds;

        /** 毫秒差值 */
        public long diff;

        /**
         * The absolute value makes argument order irrelevant, so callers may pass the earlier and
         * later dates either way.
         */
        public TimeSpan(Date from, Date to)
        {
            this(Math.abs(from.getTime() - to.getTime()));
        }

        public TimeSpan(long timestamp)
        {
            // A negative difference leaves every field at its default zero.
            if (timestamp < 0)
            {
                return;
            }
            else
            {
                this.diff = timestamp;
                // Example: 90,061,000 ms gives days 1, then (25 % 24) = 1 hour, (1501 % 60) = 1
                // minute and (90061 % 60) = 1 second; days has no modulo so it grows without
                // bound.
                days = Long.valueOf(this.diff / TIME_DAY_MILLIS).intValue();
                hours = Long.valueOf((this.diff / TIME_HOUR_MILLIS) % 24).intValue();
                minutes = Long.valueOf((this.diff / TIME_MINUTE_MILLIS) % 60).intValue();
                seconds = Long.valueOf((this.diff / TIME_SECOND_MILLIS) % 60).intValue();
            }
        }
    }

    /**
     * Parses "HH:mm:ss" into a Date on the epoch day, since the pattern carries no date fields;
     * returns null for empty input and also when parsing fails, after printing the stack trace.
     */
    public static Date ParseHHmmssString(String time)
    {
        if (StringUtils.isEmpty(time))
        {
            return null;
        }
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        try
        {
            date = sdf.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    // 联系人界面处理时间
    public static String dealWithDataInContact(String when, boolean is24)
    {
        // Empty or null input yields an empty string rather than a formatted date.
        if (when == null || TextUtils.isEmpty(when))
        {
            return "";
        }
        Date msgDate = null;
        // 无法按日期格式解析时，按毫秒时间戳处理
        try
        {
            // The string is first read as "yyyy-MM-dd HH:mm:ss"; only on ParseException is it
            // treated as a millisecond count.
            msgDate = YYYY_MM_DD_HH_MM_SS_FORMAT.parse(when);
        }
        catch (ParseException e)
        {
            // A string that is neither a date in that pattern nor a number makes Long.parseLong
            // throw NumberFormatException out of this method.
            msgDate = new Date(Long.parseLong(when));
        }

        // These formatters use the default locale, unlike the Locale.CHINA ones elsewhere, so the
        // "a" marker in the 12-hour pattern follows the device language.
        MM_DD_DATE_FORMAT = new SimpleDateFormat("MM月dd日");
        YYYY_MM_DD_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");

        if (is24)
        {
            HH_MM_DATE_FORMAT = new SimpleDateFormat("HH:mm");
        }
        else
        {
            HH_MM_DATE_FORMAT = new SimpleDateFormat("a hh:mm");
        }

        Date nowData = new Date();

        // The year check comes first, so a message from the last day of the previous year seen on
        // the first day of this year takes the full-date branch even though it is yesterday;
        // within the year, yesterday is checked before same-day and both fall back to month and
        // day.
        if (yearFormat.format(nowData).equals(yearFormat.format(msgDate)))
        {
            // 同样是是同一年
            // 昨天
            if (isYesterday(msgDate.getTime()))
            {
                return "昨天";
            }
            // 同一天
            else if (monthFormat.format(nowData).equals(monthFormat.format(msgDate))
                    && dayFormat.format(nowData).equals(dayFormat.format(msgDate)))
            {
                return HH_MM_DATE_FORMAT.format(msgDate);
            }
            // 其他
            else
            {
                return MM_DD_DATE_FORMAT.format(msgDate);
            }
        }
        else
        {
            return YYYY_MM_DD_DATE_FORMAT.format(msgDate);
        }

    }

    /**
     * Returns "今天" or "昨天" for those two days and otherwise only the two-digit day of the month,
     * for example "05", without month or year.
     */
    public static String dealWithDataInCustomDay(long when)
    {
        if (isToday(when))
        {
            return "今天";
        }
        else if (isYesterday(when))
        {
            return "昨天";
        }
        else
        {
            return formatdd(when);
        }
    }

    /**
     * Same decision order as dealWithDataInContact but every result carries a time of day, and the
     * three shared formatters are rebuilt each call for 24-hour or 12-hour display.
     */
    public static String dealWithDataInMsg(long when, boolean is24)
    {

        if (is24)
        {
            HH_MM_DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
            MM_DD_HH_MM_DATE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            YYYY_MM_DD_HH_MM_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        }
        else
        {
            HH_MM_DATE_FORMAT = new SimpleDateFormat("a hh:mm", Locale.CHINA);
            MM_DD_HH_MM_DATE_FORMAT = new SimpleDateFormat("MM月dd日 a hh:mm", Locale.CHINA);
            YYYY_MM_DD_HH_MM_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 a hh:mm", Locale.CHINA);
        }

        Date nowData = new Date();
        Date msgDate = new Date(when);

        // Same-year messages get "昨天 " plus time, time alone for today, or month-day plus time;
        // other years get the full year-month-day plus time.
        if (yearFormat.format(nowData).equals(yearFormat.format(msgDate)))
        {
            // 同样是是同一年
            // 昨天
            if (isYesterday(when))
            {
                return "昨天 " + HH_MM_DATE_FORMAT.format(msgDate);
            }
            // 同一天
            else if (monthFormat.format(nowData).equals(monthFormat.format(msgDate))
                    && dayFormat.format(nowData).equals(dayFormat.format(msgDate)))
            {
                return HH_MM_DATE_FORMAT.format(msgDate);
            }
            // 其他
            else
            {
                return MM_DD_HH_MM_DATE_FORMAT.format(msgDate);
            }
        }
        else
        {
            return YYYY_MM_DD_HH_MM_FORMAT.format(msgDate);
        }

    }

    /**
     * 处理动态界面的时间
     * 
     * @param when 毫秒时间戳
     * @return 相对时间描述，超过一周返回 yyyy-MM-dd HH:mm，未来时间返回空串
     */
    public static String dealwithMomentDate(long when)
    {
        // Works in elapsed seconds from now; a timestamp at or after the current millisecond
        // leaves time at zero or below, so the empty string is returned.
        long nowData = System.currentTimeMillis();
        long time = nowData - when;
        String timeStr = "";

        if (time > 0)
        {
            time = time / 1000;

            // The bound is inclusive, so exactly 60 seconds still reads "60秒前"; 90 seconds reaches
            // the next branch as 90 / 60 = "1分钟前".
            if (time <= 60)
            {
                timeStr = String.format("%d秒前", time);
            }
            else if (time < 3600)
            {
                timeStr = String.format("%d分钟前", time / 60);
            }
            else if (time < 24 * 3600)
            {
                timeStr = String.format("%d小时前", time / 3600);
            }
            else if (time < 7 * 24 * 3600)
            {
                // Integer division truncates, so 47 hours is 172,800 seconds short of two days and
                // reads "1天前".
                timeStr = String.format("%d天前", time / (24 * 3600));
            }
            else
            {
                // Seven days or more switches from relative text to an absolute "yyyy-MM-dd HH:mm"
                // via formatyyyymmddhhmm, which also resets the shared YYYY_MM_DD_HH_MM_FORMAT.
                timeStr = formatyyyymmddhhmm(when);
            }
        }

        return timeStr;
    }

    public static String formatMonthCh(long when)
    {

        Date date = new Date();
        date.setTime(when);
        // The "MM" string is parsed as an integer, so "03" becomes 3 and selects monthNames[2],
        // giving "三月".
        int month = Integer.parseInt(monthFormat.format(date));
        return monthNames[month - 1] + "月";
    }

    /**
     * 根据传入时间戳返回中文月份，非今年时附加年份，今天或昨天返回空串
     * 
     * @param when 毫秒时间戳
     * @return 三月 或 三月 2013年
     */
    public static String formatMonthYear(long when)
    {

        Date date = new Date();
        date.setTime(when);
        // Today and yesterday are excluded first so those rows show no month header.
        if (isYesterday(when) || isToday(when))
        {
            return "";
        }
        if (yearFormat.format(date).equals(yearFormat.format(new Date(System.currentTimeMillis()))))
        {
            return formatMonthCh(when);
        }
        else
        {
            // Only a different calendar year appends the year, for example "三月 2013年".
            return formatMonthCh(when) + " " + formatYear(when) + "年";
        }
    }

    /**
     * 获取传入时间戳的小时数（24小时制）
     * 
     * @param when 毫秒时间戳
     * @return 0-23
     */
    public static int getHours(long when)
    {

        Date date = new Date(when);
        // Reads the 24-hour "HH" string, so 3 p.m. gives 15.
        int hours = Integer.parseInt(hoursFormat.format(date));
        return hours;
    }

    /**
     * 样例 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 2013年03月01日
     */
    public static String formatYYYYMMDD(long date)
    {
        // Replaces the shared YYYY_MM_DD_DATE_FORMAT with the Chinese year-month-day pattern
        // before formatting.
        YYYY_MM_DD_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Date msgDate = new Date();
        msgDate.setTime(date);
        return YYYY_MM_DD_DATE_FORMAT.format(msgDate);
    }

    /**
     * 将时间戳转换为 yyyy.MM.dd, 如果是null，返回空""，如果值是-1，返回"长期"
     * 
     * @param date 毫秒时间戳
     * @return
     */
    public static String formatyyMMdd_P(Long date)
    {
        if (date == null)
        {
            return "";
        }
        // Unboxes the Long and compares to -1, which is shown as "长期" instead of being formatted
        // as a date.
        if (date == -1)
        {
            return "长期";
        }
        Date dateOf = new Date(date);
        return yyyyMMddFormat_p.format(dateOf);
    }

    /**
     * 样例 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 10月01日
     */
    public static String format(long date)
    {
        // Replaces the shared MM_DD_DATE_FORMAT with "MM月dd日"; dealWithDateInArticle uses this for
        // anything a day or more old.
        MM_DD_DATE_FORMAT = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Date msgDate = new Date();
        msgDate.setTime(date);
        return MM_DD_DATE_FORMAT.format(msgDate);
    }

    public static String formatYear(long date)
    {
        Date msgDate = new Date();
        msgDate.setTime(date);
        return yearFormat.format(msgDate);
    }

    public static String formatdd(long date)
    {
        Date msgDate = new Date();
        msgDate.setTime(date);
        return dayFormat.format(msgDate);
    }

    /**
     * 样例 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 2013年03月01日 10:30
     */
    public static String formatYYYYMMDDHHmm(long date)
    {
        // This and formatyyyymmddhhmm both overwrite YYYY_MM_DD_HH_MM_FORMAT with different
        // patterns, so the field holds whichever one ran last.
        YYYY_MM_DD_HH_MM_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        Date msgDate = new Date(date);
        return YYYY_MM_DD_HH_MM_FORMAT.format(msgDate);
    }

    /**
     * 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 2013-03-01 10:30
     */
    public static String formatyyyymmddhhmm(long date)
    {
        YYYY_MM_DD_HH_MM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date msgDate = new Date(date);
        return YYYY_MM_DD_HH_MM_FORMAT.format(msgDate);
    }

    /**
     * 样例 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 2013-08-01
     */
    public static String formatyymmdd(long date)
    {
        // Replaces the shared YYYY_MM_DD_DATE_FORMAT with the dash pattern, which
        // dealWithDateInCustomer relies on for older dates.
        YYYY_MM_DD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date msgDate = new Date();
        msgDate.setTime(date);
        return YYYY_MM_DD_DATE_FORMAT.format(msgDate);
    }

    /**
     * 样例 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 02:20 15:01
     */
    public static String formatHHmm(long date)
    {

        Date msgDate = new Date();
        msgDate.setTime(date);
        // Delegates to getTime(Date), which always uses the 24-hour "HH:mm" pattern.
        return getTime(msgDate);
    }

    public static String formatHHmmss(long date)
    {

        // Uses the 24-hour pattern, so a duration should go through formatDuration rather than
        // here, since this reads the value as a clock time.
        HH_MM_SS_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        Date msgDate = new Date(date);
        return HH_MM_SS_DATE_FORMAT.format(msgDate);

    }

    /**
     * 样例
     * 
     * @param date 毫秒表示的时长
     * @return mm:ss 或者 hh:mm:ss
     */
    public static String formatDuration(long date)
    {
        // Zero or negative durations show as "00:00".
        if (date <= 0)
        {
            return "00:00";
        }
        // Example: 3,725,000 ms gives 3725 seconds, 62 minutes, hour 1, minute 2, second 5,
        // printed "01:02:05"; 65,000 ms has hour 0 and prints "01:05".
        long totalSeconds = date / 1000;
        long totalMinutes = totalSeconds / 60;
        long hour = totalMinutes / 60;
        long minute = totalMinutes % 60;
        long second = totalSeconds % 60;

        if (hour != 0)
        {
            // Hours are not capped, so 100 hours prints as "100:00:00".
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        else
        {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * 日常使用 根据传入时间戳格式化后返回字符串
     * 
     * @param date 毫秒时间戳
     * @return 10-01
     */
    public static String formatmmdd(long date)
    {

        // Replaces the shared MM_DD_DATE_FORMAT with a dash pattern, so a later reader of that
        // field sees "MM-dd" until another method resets it.
        MM_DD_DATE_FORMAT = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Date msgDate = new Date();
        msgDate.setTime(date);
        return MM_DD_DATE_FORMAT.format(msgDate);

    }

    /**
     * 根据设置判断选择12小时制还是24小时制
     * 
     * @param context
     * @return true是24小时制，否则是12小时制
     */
    public static boolean is24HourFormat(Context context)
    {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // A missing setting (null) is read as 12-hour; only the exact string "24" selects 24-hour.
        return value != null && value.equals("24");
    }

    /**
     * 判断与当前时间是否在同一天，且同为上午或同为下午
     * 
     * @param when 毫秒时间戳
     * @return
     */
    public static boolean isSameTimePeriod(long when)
    {

        Date nowData = new Date();
        Date msgDate = new Date(when);
        // Same calendar day is required first, then both hours must fall on the same side of noon.
        if (yearFormat.format(nowData).equals(yearFormat.format(msgDate))
                && monthFormat.format(nowData).equals(monthFormat.format(msgDate))
                && dayFormat.format(nowData).equals(dayFormat.format(msgDate)))
        {
            // Hour 12 counts as afternoon, so 11:59 and 12:00 on the same day are different
            // periods.
            if (Integer.parseInt(hoursFormat.format(nowData)) >= 12 && Integer.parseInt(hoursFormat.format(msgDate)) >= 12)
            {
                return true;
            }
            if (Integer.parseInt(hoursFormat.format(nowData)) < 12 && Integer.parseInt(hoursFormat.format(msgDate)) < 12)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算传入的毫秒时间戳与当前年份相差的年数
     * 
     * @param when 字符串形式的毫秒时间戳
     * @return
     */
    public static int getYearInTimeMillis(String when)
    {
        // Compares calendar years only, so a timestamp from late in the previous year yields 1 on
        // the first day of this year; a non-numeric string throws NumberFormatException.
        Date msgDate = new Date(Long.parseLong(when));
        Date nowDate = new Date(System.currentTimeMillis());

        return Integer.parseInt(yearFormat.format(nowDate)) - Integer.parseInt(yearFormat.format(msgDate));
    }

    /**
     * Chooses between "刚刚" under a minute, an "N minutes ago" or "N hours ago" text from the
     * string resources filled by MessageFormat, and a month-day date once the age reaches one day.
     */
    public static String dealWithDateInArticle(Context context, long mills)
    {

        Date nowData = new Date();
        Date araticleDate = new Date(mills);

        long currentTime = System.currentTimeMillis();
        long targetTime = mills;

        long timespan = currentTime - targetTime;

        // Future timestamps skip the relative texts and fall to the plain date.
        if (timespan >= 0)
        {
            // Because this branch only uses ts for ages under a day, ts.hours equals the whole
            // hours elapsed; for example 9,000,000 ms (2.5 hours) yields 2.
            TimeSpan ts = new TimeSpan(araticleDate, nowData);
            if (timespan < TimeSpan.TIME_DAY_MILLIS && timespan >= TimeSpan.TIME_HOUR_MILLIS)
            {

                return MessageFormat.format(context.getString(R.string.patter_hour_aog), ts.hours);

            }
            else if (timespan < TimeSpan.TIME_HOUR_MILLIS && timespan >= TimeSpan.TIME_MINUTE_MILLIS)
            {
                return MessageFormat.format(context.getString(R.string.patter_minute_aog), ts.minutes);
            }
            else if (timespan < TimeSpan.TIME_MINUTE_MILLIS)
            {
                return "刚刚";
            }
            else
            {
                // Ages of a day or more are shown as "MM月dd日" via format, which resets
                // MM_DD_DATE_FORMAT.
                return format(mills);
            }
        }
        else
        {
            return format(mills);
        }

    }

    /**
     * 处理客户相关的时间显示，超过一天显示 yyyy-MM-dd
     * 
     */
    public static String dealWithDateInCustomer(Context context, long mills)
    {
        // Same tiers and resource strings as dealWithDateInArticle, but the fallback for a day or
        // more, or for a future time, is "yyyy-MM-dd".
        Date nowData = new Date();
        Date araticleDate = new Date(mills);

        long currentTime = System.currentTimeMillis();
        long targetTime = mills;

        long timespan = currentTime - targetTime;

        if (timespan >= 0)
        {
            TimeSpan ts = new TimeSpan(araticleDate, nowData);
            if (timespan < TimeSpan.TIME_DAY_MILLIS && timespan >= TimeSpan.TIME_HOUR_MILLIS)
            {
                return MessageFormat.format(context.getString(R.string.patter_hour_aog), ts.hours);
            }
            else if (timespan < TimeSpan.TIME_HOUR_MILLIS && timespan >= TimeSpan.TIME_MINUTE_MILLIS)
            {
                return MessageFormat.format(context.getString(R.string.patter_minute_aog), ts.minutes);
            }
            else if (timespan < TimeSpan.TIME_MINUTE_MILLIS)
            {
                return "刚刚";
            }
            else
            {
                return formatyymmdd(mills);
            }
        }
        else
        {
            return formatyymmdd(mills);
        }
    }

    /**
     * 海报列表的更新时间描述
     * 
     * @param mills 毫秒时间戳
     * @return
     */
    public static String dealWithDateInPosterList(Context context, long mills)
    {
        // Checked in this order so the day-before window, which also covers yesterday, only
        // catches what isYesterday rejected.
        if (isToday(mills))
        {
            return "今天更新";
        }
        else if (isYesterday(mills))
        {
            return "昨天更新";
        }
        else if (isTheDayBeforeYesterday(mills))
        {
            return "前天更新";
        }
        else
        {
            // Anything not matched above lands here, including future timestamps that are not
            // today.
            return "三天前更新";
        }
    }

    /**
     * 处理问答的时间显示，超过一天显示 yyyy-MM-dd HH:mm
     * 
     * @param mills 毫秒时间戳
     * @return
     */
    public static String dealWithDateInQuestion(Context context, long mills)
    {

        // Same tiers as dealWithDateInArticle, with "yyyy-MM-dd HH:mm" for anything a day or more
        // old and for future timestamps.
        Date nowData = new Date();
        Date araticleDate = new Date(mills);

        long currentTime = System.currentTimeMillis();
        long targetTime = mills;

        long timespan = currentTime - targetTime;

        if (timespan >= 0)
        {
            TimeSpan ts = new TimeSpan(araticleDate, nowData);
            if (timespan < TimeSpan.TIME_DAY_MILLIS && timespan >= TimeSpan.TIME_HOUR_MILLIS)
            {

                return MessageFormat.format(context.getString(R.string.patter_hour_aog), ts.hours);

            }
            else if (timespan < TimeSpan.TIME_HOUR_MILLIS && timespan >= TimeSpan.TIME_MINUTE_MILLIS)
            {
                return MessageFormat.format(context.getString(R.string.patter_minute_aog), ts.minutes);
            }
            else if (timespan < TimeSpan.TIME_MINUTE_MILLIS)
            {
                return "刚刚";
            }
            else
            {
                return formatyyyymmddhhmm(mills);
            }
        }
        else
        {
            return formatyyyymmddhhmm(mills);
        }

    }

    /**
     * 校验字符串能否按给定格式严格解析
     * 
     * @param target 待校验的日期字符串
     * @return 能解析返回true
     */
    public static boolean isIllgaleDate(String target, SimpleDateFormat simpleDateFormat)
    {

        // Despite the name, true means the string parsed successfully under the strict format.
        boolean flag = false;

        if (StringUtils.isNotEmpty(target))
        {
            // Turning off leniency makes out-of-range fields such as month 13 or February 30 fail
            // instead of rolling over; this setting stays on the caller's formatter afterwards.
            simpleDateFormat.setLenient(false);
            try
            {
                simpleDateFormat.format(simpleDateFormat.parse(target));
                flag = true;
            }
            catch (Exception e)
            {
            }
        }
        return flag;
    }

    public static boolean isIllgaleDate(String target, String time)
    {
        // Builds a default-locale formatter from the pattern string and delegates to the strict
        // check above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time);
        return isIllgaleDate(target, simpleDateFormat);
    }

    public static String getTime(Date date)
    {
        // Also stores the new 24-hour formatter in HH_MM_DATE_FORMAT, so that field reads "HH:mm"
        // after any call here.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        HH_MM_DATE_FORMAT = sdf;
        synchronized (sdf)
        {
            return HH_MM_DATE_FORMAT.format(date);
        }
    }

    /**
     * 判断两个时间戳是否是同一天，精确到天
     * 
     * @param first 毫秒时间戳
     * @param second 毫秒时间戳
     * @return
     */
    public static boolean isSameDay(long first, long second)
    {
        Date nowData = new Date(first);
        Date msgDate = new Date(second);
        // Two instants match only when their year, month and day strings all agree in the default
        // time zone.
        if (yearFormat.format(nowData).equals(yearFormat.format(msgDate))
                && monthFormat.format(nowData).equals(monthFormat.format(msgDate))
                && dayFormat.format(nowData).equals(dayFormat.format(msgDate)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断是不是当天，精确到天
     * 
     * @param date 毫秒时间戳
     * @return
     */
    public static boolean isToday(long date)
    {
        Date nowData = new Date();
        Date msgDate = new Date(date);
        // Same comparison as isSameDay, with the current time as the first instant.
        if (yearFormat.format(nowData).equals(yearFormat.format(msgDate))
                && monthFormat.format(nowData).equals(monthFormat.format(msgDate))
                && dayFormat.format(nowData).equals(dayFormat.format(msgDate)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断是否在前天零点之后、今天零点之前
     * 
     * @param date 毫秒时间戳
     * @return
     */
    private static boolean isTheDayBeforeYesterday(long date)
    {
        // Builds a window from midnight two days ago up to midnight today, so it covers both
        // yesterday and the day before; callers test isYesterday first to narrow it.
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();

        start.set(Calendar.YEAR, now.get(Calendar.YEAR));
        start.set(Calendar.MONTH, now.get(Calendar.MONTH));
        start.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, now.get(Calendar.YEAR));
        end.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // Calendar is lenient by default, so a day of 0 or below rolls back into the previous
        // month; on the 1st, day -1 becomes the second-to-last day of that month.
        end.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 2);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);

        now.setTime(new Date(date));
        // Both ends are exclusive, so a timestamp exactly at either midnight does not match.
        if (now.before(start) && now.after(end))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断是不是昨天，精确到天
     * 
     * @param date 毫秒时间戳
     * @return
     */
    private static boolean isYesterday(long date)
    {
        // The window runs from midnight yesterday to midnight today, both ends exclusive.
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();

        start.set(Calendar.YEAR, now.get(Calendar.YEAR));
        start.set(Calendar.MONTH, now.get(Calendar.MONTH));
        start.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, now.get(Calendar.YEAR));
        end.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // On the 1st of a month the day becomes 0, which the lenient Calendar moves to the last
        // day of the previous month.
        end.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);

        now.setTime(new Date(date));
        if (now.before(start) && now.after(end))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Parses with the caller's format and returns 0 when parsing fails, after printing the stack
     * trace.
     */
    public static long getTime(String theTime, DateFormat sdf1)
    {
        long theTimeLong = 0;
        try
        {
            theTimeLong = sdf1.parse(theTime).getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return theTimeLong;
    }

    /**
     * 是否生日
     * 
     * @param when 毫秒时间戳
     * @return
     */
    public static boolean isBirthDay(long when)
    {
        Date nowData = new Date();
        Date birthday = new Date(when);
        // Year is ignored, so any past year with today's month and day counts.
        if (monthFormat.format(nowData).equals(monthFormat.format(birthday))
                && dayFormat.format(nowData).equals(dayFormat.format(birthday)))
        {
            return true;
        }
        return false;
    }

    /**
     * 当前时间是否晚于开始时间且不晚于结束时间
     * 
     * @param startTime 开始时间
     * @param when 结束时间
     * @return
     */
    public static boolean isBetweenWithToday(Date startTime, Date when)
    {
        Date nowData = new Date();

        // The start is exclusive and the end inclusive: now equal to startTime gives false, now
        // equal to when gives true.
        if (nowData.getTime() > startTime.getTime() && nowData.getTime() <= when.getTime())
        {
            return true;
        }
        return false;
    }

    /**
     * 本周日期格式化
     * 
     * @param timeDate
     * @return
     */
    public static String friendlyTimeOnWeek(Date timeDate)
    {
        // Within the current week returns "本周" plus the Chinese weekday and HH:mm; otherwise a
        // full "yyyy-MM-dd HH:mm".
        String friendly = "";
        Calendar c = Calendar.getInstance();
        int dayForWeek = 0;

        if (isSameWeekWithToday(timeDate))
        {
            friendly += "本周";
            c.setTime(timeDate);
            dayForWeek = c.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK is 1 for Sunday, so index 0 gives "日"; Wednesday (4) gives "三".
            friendly += dayNames[dayForWeek - 1];
            // No separator is added, so a Wednesday 14:05 reads "本周三14:05"; getTime also resets
            // HH_MM_DATE_FORMAT.
            friendly += getTime(timeDate);
        }
        else
        {
            friendly = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(timeDate);
        }

        return friendly;
    }

    /**
     * 判断是否与今天的年内周序号相同
     * 
     * @param pTime
     * @return
     */
    public static boolean isSameWeekWithToday(Date pTime)
    {
        // A null date is treated as not in this week.
        if (pTime == null)
        {
            return false;
        }
        boolean isSameWeek = false;
        Calendar cCalendar = Calendar.getInstance();
        Calendar wCalendar = Calendar.getInstance();

        // 获得今天的日期
        Date today = new Date();
        cCalendar.setTime(today);
        // Equal week numbers alone would also match the same week of another year, so the elapsed
        // time must also be under seven days.
        wCalendar.setTime(pTime);

        // 如果是本周
        if (cCalendar.get(Calendar.WEEK_OF_YEAR) == wCalendar.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(today.getTime() - pTime.getTime()) < TimeSpan.TIME_WEEK_MILLIS)
        {
            isSameWeek = true;
        }
        return isSameWeek;
    }

    /**
     * 获取指定年月的下一个月，解析失败时以当前时间为准
     *
     * @param then 年月，格式 yyyyMM
     * @return yyyyMM
     */
    public static String getYearMonthAfter(String then)
    {
        String dateStr = "";
        // Replaces the shared YYYY_MM_DATE_FORMAT, which is then used for both parsing and
        // formatting below.
        YYYY_MM_DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        Date date;
        try
        {
            date = YYYY_MM_DATE_FORMAT.parse(then);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // An unparsable input falls back to the current month, so the result becomes next
            // month from now.
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding a month carries the year, so "201312" becomes "201401".
        cal.add(Calendar.MONTH, 1);
        dateStr = YYYY_MM_DATE_FORMAT.format(cal.getTime());
        return dateStr;
    }

    /**
     * 获取与当前相差指定月数的年月
     *
     * @param dateInterval 相差的月份
     * @return yyyyMM
     */
    public static String getYearMonthBefore(int dateInterval)
    {
        String dateStr = "";
        YYYY_MM_DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        // A negative interval moves backwards, for example -1 gives the previous month; positive
        // values move forward despite the method name.
        cal.add(Calendar.MONTH, dateInterval);
        dateStr = YYYY_MM_DATE_FORMAT.format(new Date(cal.getTimeInMillis()));
        return dateStr;
    }

    /**
     * 获取下一个月
     *
     * @return yyyyMM
     */
    public static String getNextMonthStr()
    {
        String dateStr = "";
        YYYY_MM_DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        // Same as getYearMonthBefore(1), returning next month as "yyyyMM".
        cal.add(Calendar.MONTH, 1);
        dateStr = YYYY_MM_DATE_FORMAT.format(new Date(cal.getTimeInMillis()));
        return dateStr;
    }

    /**
     * 公历转农历
     * 
     * @param date 毫秒时间戳
     * @return
     */
    public static String gregorianToLunar(long date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Builds a Lunar from the Calendar set to the given instant and returns its toString.
        Lunar lunar = new Lunar(calendar);
        return lunar.toString();
    }

}
