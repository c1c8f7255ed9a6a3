/*
 * Adds, deletes and looks up system calendar events through the CalendarContract provider,
 * matching events by title. Adding an event first finds a writable calendar, or creates a local
 * one, then inserts the event and then one alert reminder. Each failing step is reported through
 * the listener with its own status. Deletion and lookup match every event with that title, in any
 * calendar.
 */
package com.alveza.base.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历的日程与提醒（按标题查找）。需要 READ_CALENDAR / WRITE_CALENDAR 权限。
 */
public class CalendarUtils {
    /**
     * Account and calendar names used only when a local calendar has to be created.
     */
    private static final String ACCOUNT_NAME = "xrk";
    private static final String CALENDAR_NAME = "xrk_calendar";

    /**
     * When a listener is given, each call reports exactly one result, either onSuccess or
     * onFailed.
     */
    public interface OnCalendarRemindListener {
        enum Status {
            /** 没有可写的日历账户，也无法新建 */
            CALENDAR_ERROR,
            /** 写入日程失败 */
            EVENT_ERROR,
            /** 写入提醒失败 */
            REMIND_ERROR,
            /** 没有找到要删除的日程 */
            NOT_FOUND
        }

        void onFailed(Status status);

        void onSuccess();
    }

    public static void addCalendarEventRemind(Context context, String title, String description, long beginTime,
                                              long endTime, int remindMinutes, OnCalendarRemindListener listener) {
        // Same as the full overload with no repeat rule, so the event ends at endTime.
        addCalendarEventRemind(context, title, description, beginTime, endTime, remindMinutes, null, listener);
    }

    /**
     * 写入一个日程，并在开始前 remindMinutes 分钟提醒；rRule 为重复规则（如 "FREQ=DAILY"），可为 null。
     */
    public static void addCalendarEventRemind(Context context, String title, String description, long beginTime,
                                              long endTime, int remindMinutes, String rRule, OnCalendarRemindListener listener) {
        try {
            // This can throw, for example without calendar permission. That exception reaches the
            // catch below and is reported as EVENT_ERROR, not CALENDAR_ERROR.
            long calendarId = obtainCalendarAccountId(context);
            if (calendarId < 0) {
                if (listener != null) listener.onFailed(OnCalendarRemindListener.Status.CALENDAR_ERROR);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, beginTime);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The event is stored in the device's current time zone.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            if (rRule != null) {
                event.put(CalendarContract.Events.RRULE, rRule);
                // A repeating event gets a duration instead of an end time, taken from the span in
                // whole seconds and at least one. For example, 3,600,000 ms gives "PT3600S", and
                // an end at or before the start gives "PT1S".
                event.put(CalendarContract.Events.DURATION, "PT" + Math.max(1, (endTime - beginTime) / 1000) + "S");
            } else {
                event.put(CalendarContract.Events.DTEND, endTime);
            }
            // The provider returns null when the insert fails.
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                if (listener != null) listener.onFailed(OnCalendarRemindListener.Status.EVENT_ERROR);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned Uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this step fails, the event written above stays in the calendar without a
            // reminder.
            Uri reminderUri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            if (reminderUri == null) {
                if (listener != null) listener.onFailed(OnCalendarRemindListener.Status.REMIND_ERROR);
                return;
            }
            if (listener != null) listener.onSuccess();
        } catch (Exception e) {
            LogUtil.print(e);
            if (listener != null) listener.onFailed(OnCalendarRemindListener.Status.EVENT_ERROR);
        }
    }

    /** 删除标题为 title 的全部日程 */
    public static void deleteCalendarEvent(Context context, String title, OnCalendarRemindListener listener) {
        try {
            // Deletes every event with this exact title, in any calendar. A count of zero is
            // reported as NOT_FOUND.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
            if (listener != null) {
                if (rows > 0) listener.onSuccess();
                else listener.onFailed(OnCalendarRemindListener.Status.NOT_FOUND);
            }
        } catch (Exception e) {
            LogUtil.print(e);
            if (listener != null) listener.onFailed(OnCalendarRemindListener.Status.EVENT_ERROR);
        }
    }

    /** 是否已有标题为 title 的日程 */
    public static boolean queryCalendarEvent(Context context, String title) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + "=?", new String[]{title}, null);
            // A null cursor, a provider error or no matching rows all give false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            LogUtil.print(e);
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** 第一个可写日历账户的 id；没有时新建本地账户 */
    private static long obtainCalendarAccountId(Context context) {
        // Any calendar where the app is at least a contributor can take events. Only the first one
        // returned is used.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        } finally {
            if (cursor != null) cursor.close();
        }
        // No writable calendar was found, so a local calendar owned by the app's own account is
        // created.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider only lets sync adapters create calendars, so the insert is made as a sync
        // adapter for this local account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // Returns -1 when the provider refuses the insert. The caller reads that as
        // CALENDAR_ERROR.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
