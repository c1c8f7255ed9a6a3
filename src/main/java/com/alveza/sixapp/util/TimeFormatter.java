package com.alveza.sixapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one moment for "updated at" labels.
 */
public class TimeFormatter {
    private final long time;

    public TimeFormatter(long time) {
        this.time = time;
    }

    /**
     * Today gives "今天 HH:mm", other days "MM-dd HH:mm"; withTime false leaves the time out.
     */
    public String format(boolean withTime) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String day = today ? "今天" : new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
        if (!withTime) {
            return day;
        }
        return day + " " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }
}
