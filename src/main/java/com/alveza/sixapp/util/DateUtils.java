/*
 * Formats and parses dates for display, mostly as Chinese-style labels, in the device's default
 * time zone. Most formatting methods assign a new SimpleDateFormat to one of the shared static
 * fields and use it at once, so those fields hold whichever pattern the last call set; yearFormat,
 * monthFormat and dayFormat are built once and reused by the day checks. The relative formatters
 * compare the calendar year first, then call isToday and isYesterday, which compare formatted
 * year, month and day strings or start-of-day bounds. TimeSpan splits a millisecond gap into days,
 * hours, minutes and seconds.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alveza.sixapp.R;
import com.alveza.base.util.Lunar;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
  /**
   * Used by formatDateString, which tries this pattern before treating the input as epoch millis.
   */
  public static DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  public static DateFormat dateTimeFormat;
  public static DateFormat monthDayTimeFormat;
  public static DateFormat dateFormat;
  public static DateFormat timeFormat;
  public static DateFormat monthDayFormat;
  public static SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.CHINA);
  public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);
  public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINA);

  /**
   * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to the first entry.
   */
  public static String[] weekdayNames = new String[] { "日", "一", "二", "三", "四", "五", "六" };
  /**
   * Indexed by month number minus one in formatMonthName.
   */
  public static String[] monthNames = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
          "十二" };
  public static DateFormat yearMonthFormat;
  public static DateFormat unusedFormatE;
  public static DateFormat unusedFormatJ;
  public static DateFormat hmsFormat;

  public static boolean isThisWeek(Date date) {
    if (date == null) return false;
    Calendar calendarObj = Calendar.getInstance();
    Calendar dateObj = Calendar.getInstance();
    calendarObj.setTime(new Date());
    dateObj.setTime(date);
    // The week-number test alone would match the same week of another year; the one-week distance
    // check rules that out, and it applies to past and future dates alike.
    return Math.abs(calendarObj.getTimeInMillis() - dateObj.getTimeInMillis()) < TimeSpan.ONE_WEEK
        && calendarObj.get(Calendar.WEEK_OF_YEAR) == dateObj.get(Calendar.WEEK_OF_YEAR);
  }
  public static String formatTime(Date date) {
    // Rebuilt on every call and stored in the shared field; formatRelativeDate and formatTimeOfDay
    // get their HH:mm text here.
    timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    synchronized (timeFormat) {
      return timeFormat.format(date);
    }
  }

  public static String formatRelativeDate(Date date) {

    String time;
    // A date in this week gives 本周, then the weekday character, then HH:mm; any other date falls
    // back to a full yyyy-MM-dd HH:mm string.
    if (isThisWeek(date)) {
      time = "";
      time += "本周";
      Calendar calendarObj = Calendar.getInstance();
      calendarObj.setTime(date);
      int i = calendarObj.get(Calendar.DAY_OF_WEEK);
      time += weekdayNames[i - 1];
      time += formatTime(date);
    } else {
      time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
    return time;
  }

  public static boolean isNowBetween(Date one, Date two) {
    Date now = new Date();
    // Strict lower bound and inclusive upper bound: now equal to one gives false, now equal to two
    // gives true.
    return now.getTime() > one.getTime() && now.getTime() <= two.getTime();
  }
  public static Date parseDate(String str) {
    SimpleDateFormat sdf = new SimpleDateFormat();
    Date date;
    try {
      sdf.applyPattern("yy-MM-dd HH:mm:ss.SSS");
      // Removing the T and Z markers means the text is read in the default time zone; input
      // without the .SSS fraction fails to parse and takes the fallback below.
      date = sdf.parse(str.replace("T", " ").replace("Z", ""));

    } catch (ParseException e) {
      // 解析失败时返回一天之后的时间
      date = new Date(System.currentTimeMillis() + DateUtils.TimeSpan.ONE_DAY);

    }
    return date;
  }
  public static Date parseTime(String str) {
    Date date = null;
    // Blank or unparseable input returns null; only the time fields are parsed.
    if (!StringUtils.isBlank(str)) {
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

      try {
        date = sdf.parse(str);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    return date;
  }

  /**
   * 格式化日期: 11月03日
   */
  public static String formatMonthDay(long mills){
    monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    Date date = new Date();
    date.setTime(mills);
    return monthDayFormat.format(date);
  }

  /**
   * 格式化中文日期: 2012年12月12日
   */
  public static String formatChineseDate(long timeStamp) {
    dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    Date date = new Date();
    date.setTime(timeStamp);
    return dateFormat.format(date);
  }

  public static String formatChineseDateTime(long dateTime) {
    dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    Date date = new Date(dateTime);
    return dateTimeFormat.format(date);
  }

  public static String formatDateTime(long dateTime) {
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    Date date = new Date(dateTime);
    return dateTimeFormat.format(date);
  }

  public static String formatDate(long timestamp) {
    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    Date date = new Date();
    date.setTime(timestamp);
    return dateFormat.format(date);
  }

  public static String formatShortDate(long timestamp) {
    monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    Date date = new Date();
    date.setTime(timestamp);
    return monthDayFormat.format(date);
  }

  // 获取月份
  public static String formatMonthName(long timeStamp) {
    Date date = new Date();
    date.setTime(timeStamp);
    // For example MM gives 03, which becomes 3 and picks the third month name, followed by 月.
    int monthInt = Integer.valueOf(monthFormat.format(date));
    return monthNames[monthInt - 1] + "月";
  }

  public static String formatDay(long timeStamp) {
    Date date = new Date();
    date.setTime(timeStamp);
    return dayFormat.format(date);
  }

  public static String formatYear(long timeStamp) {
    Date date = new Date();
    date.setTime(timeStamp);
    return yearFormat.format(date);
  }

  public static String formatFriendlyDate(long timeStamp) {
    Date date = new Date();
    date.setTime(timeStamp);

    // Today and yesterday give an empty string; other dates give the month name, with the year
    // appended only when it differs from the current year.
    if (!isYesterday(timeStamp) && !isToday(timeStamp)) {
      String strYear = yearFormat.format(date);
      String curYear = yearFormat.format(new Date(System.currentTimeMillis()));
      if (strYear.equals(curYear)) {
        return formatMonthName(timeStamp);
      } else {
        return formatMonthName(timeStamp) + " " + formatYear(timeStamp) + "年";
      }
    } else {
      return "";
    }
  }

  public static String formatTimeOfDay(long timeStamp) {
    Date date = new Date();
    date.setTime(timeStamp);
    return formatTime(date);
  }

  public static String formatTimeWithSeconds(long timeStamp) {
    hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    Date date = new Date(timeStamp);
    return hmsFormat.format(date);
  }

  public static String formatLunar(final long millis) {
    final Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(millis);
    final String lundarDateStr = new Lunar(cal).getLunarString();
    return lundarDateStr;
  }

  /**
   * 相对于当前时间
   * xx秒前,xx分钟前,xx小时前,xx天前
   * 超过一周则返回完整日期时间，未来时间返回空串
   */

  public static String formatTimeAgo(long timeStamp) {
    String time = "";
    long currentTimestamp = System.currentTimeMillis();
    long elapsed = currentTimestamp - timeStamp;
    // Future or equal timestamps skip every branch and return the empty string.
    if (elapsed > 0) {
      elapsed = elapsed / 1000;
      // Elapsed is now in whole seconds: 90 gives 1分钟前, 7200 gives 2小时前, and a week or more
      // switches to formatDateTime.
      if (elapsed <= 60) {
        time = String.format("%d秒前", elapsed);
      } else if (elapsed < 60 * 60) {
        time = String.format("%d分钟前", elapsed / 60);
      } else if (elapsed < 60 * 60 * 24) {
        time = String.format("%d小时前", elapsed / 3600);
      } else if (elapsed < 60 * 60 * 24 * 7) {
        time = String.format("%d天前", elapsed / (3600 * 24));
      } else {
        return formatDateTime(timeStamp);
      }
    }

    return time;
  }

  public static long parseMillis(String dateTime, DateFormat df) {
    // A parse failure is only logged and leaves 0.
    long mills = 0;
    try {
      Date pub_date = df.parse(dateTime);
      mills = pub_date.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return mills;
  }

  public static String formatDateString(String strDate, boolean shortMode) {
    if (strDate == null || TextUtils.isEmpty(strDate))
      return "";
    Date date;
    try {
      date = fullDateTimeFormat.parse(strDate);
    } catch (ParseException e) {
      // Input matching neither the full pattern nor a decimal long throws NumberFormatException
      // out of this method.
      date = new Date(Long.parseLong(strDate));
    }
    // These formatters use the default locale rather than Locale.CHINA; shortMode picks 24-hour
    // HH:mm, otherwise a 12-hour time with an AM/PM marker.
    monthDayFormat = new SimpleDateFormat("MM月dd日");
    dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    if (shortMode)
      timeFormat = new SimpleDateFormat("HH:mm");
    else
      timeFormat = new SimpleDateFormat("a hh:mm");

    Date todayDate = new Date();
    String strTodayYear = yearFormat.format(todayDate);
    String strCreatedYear = yearFormat.format(date);
    // The yesterday test only runs in the same-year branch, so on the first day of a year the
    // previous day gets the full date instead of 昨天.
    if (strTodayYear.equals(strCreatedYear)) {
      if (isYesterday(date.getTime())) {
        return "昨天";
      } else if (isToday(date.getTime())) {
        return timeFormat.format(date);
      } else {
        return monthDayFormat.format(date);
      }
    } else {
      return dateFormat.format(date);
    }
  }

  public static String formatTimestamp(long timeStamp, boolean shortMode) {
    // shortMode picks 24-hour patterns; otherwise every pattern uses 12-hour time with an AM/PM
    // marker.
    if (shortMode) {
      timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
      monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
      dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    }
    else {
      timeFormat = new SimpleDateFormat("a hh:mm", Locale.CHINA);
      monthDayTimeFormat = new SimpleDateFormat("MM月dd日 a hh:mm", Locale.CHINA);
      dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 a hh:mm", Locale.CHINA);

    }

    Date todayDate = new Date();
    Date createdDate = new Date(timeStamp);
    String strTodayYear = yearFormat.format(todayDate);
    String strCreatedYear = yearFormat.format(createdDate);
    // Same layering as formatDateString, but yesterday keeps its time, giving 昨天 followed by the
    // time.
    if (strTodayYear.equals(strCreatedYear)) {
      if (isYesterday(timeStamp)) {
        return "昨天 " + timeFormat.format(createdDate);
      } else if (isToday(timeStamp)) {
        return timeFormat.format(createdDate);
      } else {
        return monthDayTimeFormat.format(createdDate);
      }
    } else {
      return dateTimeFormat.format(createdDate);
    }
  }

  public static String formatDayLabel(final long date) {
    // formatDay returns only the two-digit day of month.
    return isToday(date) ? "今天" : (isYesterday(date) ? "昨天" : formatDay(date));
  }

  /**
   * 按照规则：
   * 1、今天且超过1小时，则显示 XX小时前
   * 2、今天且不足1小时，则显示 XX分钟前
   * 3、今天且不足1分钟，则显示 刚刚
   * 4、今年非今天则显示 月日 eg. 04月22日
   * 5、非今年则显示 年月日
   *
   * @param context   context
   * @param timestamp timestamp
   */
  public static String formatRelativeTime(Context context, long timestamp) {
    Date currentDate = new Date();
    Date timestampDate = new Date(timestamp);

    String strTodayYear = yearFormat.format(currentDate);
    String strTimestampYear = yearFormat.format(timestampDate);

    if (strTodayYear.equals(strTimestampYear)) {
      // A timestamp later today but in the future fails this check and falls through to the
      // month-day form.
      if (isToday(timestamp) && System.currentTimeMillis() - timestamp > 0) {
        TimeSpan timeSpan = new TimeSpan(timestampDate, currentDate);
        // Within today the gap is under 24 hours, so hours are not wrapped: a gap of 90 minutes
        // gives hours 1 and the hour pattern, 59 seconds gives 刚刚.
        if (timeSpan.hours >= 1) {
          return MessageFormat.format(context.getString(R.string.patter_hour_aog), timeSpan.hours);
        }
        else if (timeSpan.minutes >= 1) {
          return MessageFormat.format(context.getString(R.string.patter_minute_aog), timeSpan.minutes);
        }
        else {
          return "刚刚";
        }
      }
      else {
        return formatMonthDay(timestamp);
      }
    } else {
      return formatChineseDate(timestamp);
    }
  }

  public static boolean is24HourFormat(Context context) {

    String strTimeFormat = android.provider.Settings.System.getString(context.getContentResolver(),
            Settings.System.TIME_12_24);
    // A null setting or 12 gives false; only the exact string 24 gives true.
    if (strTimeFormat != null && strTimeFormat.equals("24")) {
      return true;
    }

    return false;
  }

  private static boolean isYesterday(long timeStamp) {
    Calendar now = Calendar.getInstance();

    Calendar todayStarts = Calendar.getInstance();
    todayStarts.set(Calendar.YEAR, now.get(Calendar.YEAR));
    todayStarts.set(Calendar.MONTH, now.get(Calendar.MONTH));
    // Only the date and the hour-to-second fields are reset, so both bounds keep the current
    // milliseconds.
    todayStarts.set(Calendar.DATE, now.get(Calendar.DATE));

    todayStarts.set(Calendar.HOUR_OF_DAY, 0);
    todayStarts.set(Calendar.MINUTE, 0);
    todayStarts.set(Calendar.SECOND, 0);

    Calendar yesStarts = Calendar.getInstance();
    yesStarts.set(Calendar.YEAR, now.get(Calendar.YEAR));
    yesStarts.set(Calendar.MONTH, now.get(Calendar.MONTH));
    // On the first day of a month the lenient Calendar rolls day 0 back to the last day of the
    // previous month.
    yesStarts.set(Calendar.DATE, now.get(Calendar.DATE) - 1);

    yesStarts.set(Calendar.HOUR_OF_DAY, 0);
    yesStarts.set(Calendar.MINUTE, 0);
    yesStarts.set(Calendar.SECOND, 0);

    now.setTime(new Date(timeStamp));

    // Both bounds are strict, so a timestamp equal to either start instant does not count as
    // yesterday.
    if (now.before(todayStarts) && now.after(yesStarts)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isToday(long timeStamp) {
    Date todayDate = new Date();
    Date createdDate = new Date(timeStamp);
    String strTodayYear = yearFormat.format(todayDate);
    String strCreatedYear = yearFormat.format(createdDate);
    String strTodayMonth = monthFormat.format(todayDate);
    String strCreatedMonth = monthFormat.format(createdDate);
    String strTodayDay = dayFormat.format(todayDate);
    String strCreatedDay = dayFormat.format(createdDate);
    // Compares year, month and day strings in the default time zone, so any instant within today's
    // calendar day matches, including later ones.
    if (strTodayYear.equals(strCreatedYear) && strTodayMonth.equals(strCreatedMonth)
        && strTodayDay.equals(strCreatedDay)) {
      return true;
    }

    return false;
  }

  public static boolean isSameDay(long millis1, long millis2) {
    Date date1 = new Date(millis1);
    Date date2 = new Date(millis2);
    String strYear1 = yearFormat.format(date1);
    String strYear2 = yearFormat.format(date2);
    String strMonth1 = monthFormat.format(date1);
    String strMonth2 = monthFormat.format(date2);
    String strDay1 = dayFormat.format(date1);
    String strDay2 = dayFormat.format(date2);
    if (strYear1.equals(strYear2) && strMonth1.equals(strMonth2)
        && strDay1.equals(strDay2)) {
      return true;
    }

    return false;
  }

  /**
   * Returns yyyyMM for the current month shifted by offset: 0 gives this month, -1 the previous
   * one, with years rolling over as Calendar adds months.
   */
  public static String formatMonthOffset(int offset) {
    yearMonthFormat = new SimpleDateFormat("yyyyMM", Locale.CHINA);
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, offset);
    Date date = new Date(cal.getTimeInMillis());
    return yearMonthFormat.format(date);
  }

  public static String nextMonth(String date) {
    yearMonthFormat = new SimpleDateFormat("yyyyMM", Locale.CHINA);
    Date thisMonth;
    try {
      thisMonth = yearMonthFormat.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
      // An unparseable input is only logged, so the result becomes the month after the current
      // one.
      thisMonth = new Date();
    }

    Calendar nextMonth = Calendar.getInstance();
    nextMonth.setTime(thisMonth);
    // Adding a month to December moves the year forward, so the yyyyMM text rolls to the first
    // month of the next year.
    nextMonth.add(Calendar.MONTH, 1);
    String strNextMonth = yearMonthFormat.format(nextMonth.getTime());
    return strNextMonth;
  }

  /**
   * get next month text
   */
  public static String nextMonthKey() {
    yearMonthFormat = new SimpleDateFormat("yyyyMM", Locale.CHINA);
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, 1);
    Date date = new Date(cal.getTimeInMillis());
    return yearMonthFormat.format(date);
  }

  public static int getYearDifference(String tsBeg) {
    // tsBeg must be decimal epoch millis or NumberFormatException is thrown; the result is the
    // current calendar year minus the year of tsBeg, not the count of full elapsed years.
    Date dateBeg = new Date(Long.valueOf(tsBeg));
    Date dateEnd = new Date(System.currentTimeMillis());
    int yearBeg = Integer.valueOf(yearFormat.format(dateEnd));
    int yearEnd = Integer.valueOf(yearFormat.format(dateBeg));
    return yearBeg - yearEnd;
  }

  /**
   * Holds the absolute gap between two dates as whole days plus the remaining hours, minutes and
   * seconds; only DateUtils can build one, as the constructor is private.
   */
  public static class TimeSpan {
    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60 * ONE_SECOND;
    public static final int ONE_HOUR = 60 * ONE_MINUTE;
    public static final int ONE_DAY = 24 * ONE_HOUR;
    /**
     * 604,800,000 ms, which still fits in an int.
     */
    public static final int ONE_WEEK = 7 * ONE_DAY;
    public static final int TIMESTAMP_OFFSET = 1471228928;

    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    private TimeSpan(Date current, Date timeData) {
      long elapsed = Math.abs(current.getTime() - timeData.getTime());
      // For example a gap of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second; abs makes
      // the order of the two dates irrelevant.
      this.days = Long.valueOf(elapsed / ONE_DAY).intValue();
      this.hours = Long.valueOf((elapsed / ONE_HOUR) % 24).intValue();
      this.minutes = Long.valueOf((elapsed / ONE_MINUTE) % 60).intValue();

      this.seconds = Long.valueOf((elapsed / ONE_SECOND) % 60).intValue();
    }
  }

  public static boolean isValidDate(String str, String formatStr) {
    // Builds a default-locale formatter for the given pattern; an invalid pattern throws
    // IllegalArgumentException here, outside the try below.
    return isValidDate(str, new SimpleDateFormat(formatStr));
  }

  /**
   * check date string format
   */
  public static boolean isValidDate(String str, SimpleDateFormat sdf) {
    boolean convertSuccess = false;

    // Blank input is invalid; otherwise any exception from parsing counts as invalid, and the
    // round-trip format result is discarded.
    if (StringUtils.isNotBlank(str)) {
      // Changes the caller's formatter, which stays non-lenient after the call.
      sdf.setLenient(false);

      try {
        // set lenient为false.
        // 设置false以后就要严格的按照format的格式来了.否则像2011-02-29这样的也会认为是正确的.
        sdf.format(sdf.parse(str));
        convertSuccess = true;
      } catch (Exception e) {
        convertSuccess = false;
      }

    }

    return convertSuccess;
  }
}
