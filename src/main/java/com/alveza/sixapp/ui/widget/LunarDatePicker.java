/*
 * Lets the user pick a Gregorian date, a lunar date, or a month, day, hour and minute, using five
 * NumberPicker wheels inflated from a layout. The selection lives in this view's fields: year, a
 * 0-based month index, day, hour and minute. Each wheel change or setter recomputes the leap month
 * and the days in the month, pushes ranges, labels and values back to the wheels, and then reports
 * a Calendar and a formatted string to the listener. The date type picks the label sets and how a
 * month index maps to a month length, so it is assigned before any day count is taken.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.alveza.base.util.LogUtil;
import com.alveza.base.util.Lunar;
import com.alveza.sixapp.R;

import java.util.Calendar;

public class LunarDatePicker extends FrameLayout {

    private static final String TAG = "LunarDatePicker";

    private Context context = null;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private Calendar now = null;

    private OnDateChangedListener dateChangedListener;
    private DateTypeChangeListener dateTypeChangeListener = null;
    /**
     * Read by getDaysInMonth, the label builders and updateDateString, so it controls month
     * lengths, wheel labels and the output string together.
     */
    private DATETYPE dateType = DATETYPE.GREGORIAN;
    private int year = 1990;
    /**
     * A 0-based wheel index, not a month number. For Gregorian types it matches Calendar's month.
     * In a lunar year with a leap month it runs 0..12, with the leap month at index leapMonth.
     */
    private int month = 1;
    private int dayOfMonth = 1;
    private int hour = 0;
    private int minute = 0;

    /**
     * The same Calendar instance is handed to listeners and returned by getDate. Gregorian and ALL
     * modes set its fields in place, while lunar mode replaces it with the converted result.
     */
    private Calendar date = Calendar.getInstance();
    /**
     * Rebuilt only by updateDateString, so it stays null until a listener is notified or the
     * listener-taking setDate runs.
     */
    private String dateStr = null;
    /**
     * 0 means the year has no leap month. Otherwise it is the wheel index where the leap month is
     * inserted, as read by getLunarMonthDays and getMonthName.
     */
    private int leapMonth = 0;
    /**
     * Upper bound of the day wheel, recomputed whenever the year, month or type changes.
     */
    private int daysInMonth = 31;//day

    //大写数字修饰的中文月份数量表示
    static final String[] CHINESE_MONTH_NAMES =
            new String[]{"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Supplies the units part of getLunarDayName. Index 9, "十", also serves as the whole units
     * part for day thirty.
     */
    static final String[] CHINESE_DAY_NAMES =
            new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    /**
     * Indexed by a single decimal digit in formatYear.
     */
    final String[] CHINESE_DIGITS = new String[]{
            "零",
            "一",
            "二",
            "三",
            "四",
            "五",
            "六",
            "七",
            "八",
            "九"};

    public LunarDatePicker(Context context) {
        this(context, null);
    }

    public LunarDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LunarDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.date_picker_layout, this,
                true);

        // One listener serves all five wheels and tells them apart by reference.
        NumberPicker.OnValueChangeListener onChangeListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == dayPicker) {
                    dayOfMonth = newVal;
                } else if (picker == monthPicker) {
                    month = newVal;
                    daysInMonth = getDaysInMonth(year, month);
                    // An out-of-range day is reduced by the month length rather than clamped: day
                    // 31 moved into a 30-day month becomes 31 - 30 = 1.
                    if (dayOfMonth > daysInMonth) {
                        dayOfMonth = dayOfMonth - daysInMonth;
                    }

                } else if (picker == yearPicker) {
                    year = newVal;
                    leapMonth = Lunar.leapMonth(year);
                    // Index 12 exists only in a year with a leap month. If the new year has none,
                    // the month is pulled back to 11, the last month, before the day count is
                    // taken.
                    if (leapMonth == 0 && month > 11) {
                        month = 11;
                    }
                    daysInMonth = getDaysInMonth(year, month);
                    if (dayOfMonth > daysInMonth) {
                        dayOfMonth = dayOfMonth - daysInMonth;
                    }
                } else if (picker == hourPicker) {
                    hour = newVal;
                } else if (picker == minutePicker) {
                    minute = newVal;
                }
                // A new month or year can change the day wheel's range, so ranges and values are
                // rebuilt before the listener sees the date.
                updatePickerValues();
                notifyDateChanged();
            }
        };

        now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        yearPicker = (NumberPicker) findViewById(R.id.year);
        yearPicker.setOnValueChangedListener(onChangeListener);
        yearPicker.setOnLongPressUpdateInterval(300);
        yearPicker.setMinValue(MIN_YEAR);
        // Years run from 1900 to 2045 (1900 + 145). updateDisplayedValues sizes its year label
        // arrays from this range.
        yearPicker.setMaxValue(MIN_YEAR + 145);

        // The month and day ranges are not set here. They first get values in updatePickerValues,
        // through setDate or setDateType.
        monthPicker = (NumberPicker) findViewById(R.id.month);
        monthPicker.setOnValueChangedListener(onChangeListener);
        monthPicker.setOnLongPressUpdateInterval(300);

        dayPicker = (NumberPicker) findViewById(R.id.day);
        dayPicker.setOnValueChangedListener(onChangeListener);
        dayPicker.setOnLongPressUpdateInterval(300);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setOnValueChangedListener(onChangeListener);
        hourPicker.setOnLongPressUpdateInterval(300);

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setOnValueChangedListener(onChangeListener);
        minutePicker.setOnLongPressUpdateInterval(300);
    }

    @Override
    protected void onConfigurationChanged(
            Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true stops the child pickers from adding their own text. The spoken date is
        // formatted from the selected date fields.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(LunarDatePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final int flags = DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE;
        Calendar selected;
        if (dateType == DATETYPE.LUNAR) {
            selected = Lunar.lunar2Gregorian(year, month, dayOfMonth, leapMonth);
        } else {
            selected = Calendar.getInstance();
            // Calendar.set takes a 0-based month, so the index passes straight through. The time
            // of day keeps the current clock time.
            selected.set(year, month, dayOfMonth);
        }
        String selectedDateUtterance = DateUtils.formatDateTime(context,
                selected.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    public static String getLunarDayName(int value) {
        String str = "";
        String[] chineseTen = new String[]{"初", "十", "廿", "三"};
        // n is the index of the units name. A multiple of ten maps to 9 ("十"), so day 30 becomes
        // chineseTen[3] + "十" = "三十", day 15 gives "十五" and day 21 gives "廿一". The intended input
        // is 1 to 30.
        int n = value % 10 == 0 ? 9 : value % 10 - 1;
        if (value > 30)
            return "";
        // Ten and twenty are handled on their own, because the general rule would give "十十" and
        // "廿十".
        if (value == 10)
            return "初十";
        else if (value == 20)
            return "二十";
        else {
            str = chineseTen[value / 10] + CHINESE_DAY_NAMES[n];
        }
        return str;
    }

    public void setDateType(DATETYPE dateType) {
        // Setting the same type again neither refreshes the wheels nor notifies.
        if (dateType == this.dateType) {
            return;
        }
        // Gregorian months stop at index 11, so a lunar index 12 (past a leap month) is pulled
        // back.
        if ((dateType == DATETYPE.GREGORIAN || dateType == DATETYPE.ALL)
                && month > 11) {
            month = 11;
        }
        if (dateType == DATETYPE.ALL) {
            yearPicker.setVisibility(View.GONE);
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
        }

        // Assigned before getDaysInMonth, because that method chooses its calendar from this
        // field.
        this.dateType = dateType;

        if (dateType == DATETYPE.GREGORIAN || dateType == DATETYPE.GREGORIAN) {
            leapMonth = 0;
        } else {
            leapMonth = Lunar.leapMonth(year);
        }
        daysInMonth = getDaysInMonth(year, month);
        if (dayOfMonth > daysInMonth) {
            dayOfMonth = daysInMonth;
        }
        // NumberPicker looks up a label by value minus min, so the label array must cover the
        // whole range. When the day range shrinks, the range is narrowed before the shorter labels
        // go in. When it grows, the longer labels go in before the range widens.
        if (dayPicker.getMaxValue() > daysInMonth) {
            updatePickerValues();
            updateDisplayedValues();
        } else {
            updateDisplayedValues();
            updatePickerValues();
        }
        notifyDateChanged();
    }

    public boolean isDayVisible() {
        // isShown is also false when an ancestor is hidden, while isYearVisible checks only this
        // wheel's own visibility flag.
        return dayPicker.isShown();
    }

    public void setDayVisible(int visibility) {
        dayPicker.setVisibility(visibility);
    }

    public boolean isYearVisible() {
        return yearPicker.getVisibility() == View.VISIBLE;
    }

    public void setYearVisible(int visibility) {
        yearPicker.setVisibility(visibility);
        if (yearPicker.isShown()) {
            // With the year shown, the current fields are re-applied. With it hidden, the year
            // field becomes 2015 and month lengths are taken from that year.
            setDateFields(year, month, dayOfMonth, hour, minute);
        } else {
            leapMonth = 0;
            setDateFields(2015, month, dayOfMonth, hour, minute);
        }
        daysInMonth = getDaysInMonth(year, month);
        if (dayOfMonth > daysInMonth) {
            dayOfMonth = dayOfMonth - daysInMonth;
        }
        if (dayPicker.getMaxValue() > daysInMonth) {
            updatePickerValues();
            updateDisplayedValues();
        } else {
            updateDisplayedValues();
            updatePickerValues();
        }
        notifyDateChanged();
    }

    public Calendar getDate() {
        // Returns the internal instance, so later Gregorian or ALL changes show through the
        // caller's reference.
        return date;
    }

    public String getDateStr() {
        // May be stale or null when no listener is set, because notifyDateChanged only rebuilds it
        // for a listener.
        return dateStr;
    }

    public DATETYPE getDateType() {
        return dateType;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    private void updateDateString() {
        if (dateType == DATETYPE.LUNAR) {
            // The lunar string joins the Chinese year digits, month name and day name. Year 1990
            // yields a string starting "一九九零年".
            date = Lunar.lunar2Gregorian(getYear(), getMonth(), getDayOfMonth(), leapMonth);
            if (isYearVisible())
                dateStr = formatYear(getYear()) + getMonthName(getMonth(),
                        leapMonth)
                        + getLunarDayName(getDayOfMonth());
            else
                dateStr = getMonthName(getMonth(), leapMonth)
                        + getLunarDayName(getDayOfMonth());
        } else if (dateType == DATETYPE.GREGORIAN) {
            // Example: year 2016, month index 1, day 29 gives "2016年2月29日".
            date.set(getYear(), getMonth(), getDayOfMonth());
            if (isYearVisible())
                dateStr = getYear() + "年" + (getMonth() + 1) + "月"
                        + getDayOfMonth() + "日";
            else
                dateStr = (getMonth() + 1) + "月" + getDayOfMonth() + "日";
        } else if (dateType == DATETYPE.ALL) {
            date.set(getYear(), getMonth(), getDayOfMonth(),
                    getHour(), getMinute());
            // Hour and minute are appended unpadded, so 9:05 reads "9:5". The year is set in the
            // Calendar but left out of the string.
            dateStr = (getMonth() + 1) + "月"
                    + getDayOfMonth() + "日" + "  " + getHour()
                    + ":" + getMinute();
        }
        LogUtil.e("LunarDatePicker", dateStr + " " + isYearVisible());
    }

    private void notifyDateChanged() {
        // The accessibility event fires on every change. The string is rebuilt and the listener
        // called only when a listener exists.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (dateChangedListener != null) {
            updateDateString();
            dateChangedListener.onDateChanged(this, date, dateStr,
                    dateType);
        }
    }

    private void updateDisplayedValues() {
        String[] strs;
        if (dateType == DATETYPE.GREGORIAN || dateType == DATETYPE.ALL) {
            strs = new String[31];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (i + 1) + "日";
            }
            // Labels only. For the lunar type the month labels come from updateMonthPicker.
            dayPicker.setDisplayedValues(strs);
            // The month wheel may still hold 13 lunar entries, so its max is lowered before the 12
            // labels are installed.
            if (monthPicker.getMaxValue() > 11)
                monthPicker.setMaxValue(11);
            strs = new String[12];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (i + 1) + "月";
            }
            monthPicker.setDisplayedValues(strs);

            // One label per year in the range, 146 for 1900..2045, where label i names year i +
            // 1900.
            int constinteryear = yearPicker.getMaxValue()
                    - yearPicker.getMinValue() + 1;
            strs = new String[constinteryear];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (i + MIN_YEAR) + "年";
            }
            yearPicker.setDisplayedValues(strs);
            strs = new String[24];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (i < 10) ? "0" + i + "时" : i + "时";
            }
            hourPicker.setDisplayedValues(strs);

            strs = new String[60];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = (i < 10) ? "0" + i + "分" : i + "分";
            }
            minutePicker.setDisplayedValues(strs);
        } else {
            // Thirty labels cover every lunar month, which has at most 30 days.
            strs = new String[30];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = getLunarDayName(i + 1);
            }
            dayPicker.setDisplayedValues(strs);

            int constinteryear = yearPicker.getMaxValue() - yearPicker.getMinValue()
                    + 1;
            strs = new String[constinteryear];
            for (int i = 0; i < strs.length; ++i) {
                strs[i] = formatYear((i + MIN_YEAR));
            }
            yearPicker.setDisplayedValues(strs);
        }

    }

    private void updateMonthPicker() {
        // A leap year gets a 13th entry. With leapMonth 4, index 4 is named "闰四月".
        int monthValue = 12;
        if (leapMonth > 0)
            ++monthValue;
        String[] monthStr = new String[monthValue];
        for (int i = 0; i < monthStr.length; ++i) {
            monthStr[i] = getMonthName(i, leapMonth);
        }
        // The max is lowered before a shorter label array and raised afterwards, so the labels
        // always cover the range.
        if (monthStr.length < monthPicker.getMaxValue() + 1) {
            monthPicker.setMaxValue(monthStr.length - 1);
        }
        monthPicker.setDisplayedValues(monthStr);

        monthPicker.setMaxValue(monthStr.length - 1);
    }

    private void updatePickerValues() {
        // Ranges are set before values. NumberPicker clamps a value into its range, so each value
        // must follow its range.
        dayPicker.setWrapSelectorWheel(true);
        monthPicker.setMinValue(0);
        monthPicker.setWrapSelectorWheel(true);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(daysInMonth);
        if (dateType == DATETYPE.GREGORIAN || dateType == DATETYPE.ALL) {
            monthPicker.setMaxValue(11);

        } else {
            updateMonthPicker();
        }
        // Years do not wrap from 2045 back to 1900.
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(dayOfMonth);

        hourPicker.setValue(hour);
        minutePicker.setValue(minute);

    }

    public interface OnDateChangedListener {
        public void onDateChanged(LunarDatePicker view, Calendar date,
                                  String dateStr, DATETYPE dateType);
    }

    public interface DateTypeChangeListener {
        public void onDateTypeChanged(DATETYPE dateType);
    }

    /**
     * GREGORIAN and LUNAR pick a full date in that calendar. ALL hides the year and adds hour and
     * minute with Gregorian month lengths. getValue gives the numeric code 0, 1 or 2.
     */
    public enum DATETYPE {

        GREGORIAN(0), LUNAR(1), ALL(2);
        int value = 0;

        DATETYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setDate(int year, int month, int dayOfMonth,
                        int hour, int minute, DATETYPE dateType,
                        OnDateChangedListener dateChangedListener) {
        // Changing the type here can notify a listener set earlier. The new listener is stored
        // only afterwards, and the string is then built without a notification.
        setDateType(dateType);
        this.dateType = dateType;
        setDateFields(year, month, dayOfMonth, hour, minute);
        updatePickerValues();
        updateDisplayedValues();
        this.dateChangedListener = dateChangedListener;
        updateDateString();
    }

    private void setDateFields(int year, int month, int dayOfMonth,
                               int hour, int minute) {
        // The leap month is recomputed from the year whatever the type is. The day is clamped, so
        // a Gregorian 2015, month index 1, day 31 becomes day 28.
        this.year = year;
        this.month = month;
        leapMonth = Lunar.leapMonth(year);
        daysInMonth = getDaysInMonth(this.year, this.month);
        this.dayOfMonth = dayOfMonth > daysInMonth ? daysInMonth
                : dayOfMonth;
        this.hour = hour;
        this.minute = minute;

    }

    public void setDate(int year, int month, int dayOfMonth,
                        DATETYPE dateType) {
        setDate(year, month, dayOfMonth, 0, 0, dateType);
    }

    public void setDate(int year, int month, int dayOfMonth,
                        int hour, int minute, DATETYPE dateType) {
        // When the type changes, setDateType rebuilds ranges and labels and notifies, and the date
        // is then notified again. Otherwise only ranges and values are refreshed.
        setDateFields(year, month, dayOfMonth, hour, minute);
        if (dateType != this.dateType)
            setDateType(dateType);
        else
            updatePickerValues();
        notifyDateChanged();
    }

    /**
     * month is the picker index. With leapMonth 4, index 3 uses lunar month 4, index 4 uses the
     * leap month's length, and index 5 uses month 5.
     */
    private int getLunarMonthDays(int year, int month) {
        if (leapMonth > 0) {
            if (month < leapMonth) {
                return Lunar.monthDays(year, month + 1);
            } else {
                if (month == leapMonth) {
                    return Lunar.leapDays(year);
                } else {
                    return Lunar.monthDays(year, month);
                }
            }
        } else {
            return Lunar.monthDays(year, month + 1);
        }
    }

    /**
     * Chooses the calendar from the current dateType field, not a parameter.
     */
    private int getDaysInMonth(int year, int month) {
        if (dateType == DATETYPE.GREGORIAN || dateType == DATETYPE.ALL) {
            return getMonthDays(year, month);
        } else {
            return getLunarMonthDays(year, month);
        }
    }

    private String getMonthName(int month, int leapMonth2) {
        String str = "";
        if (leapMonth2 > 0) {
            // With a leap month L, indexes below L use their own name, index L becomes "闰" plus
            // the name at L-1, and later indexes shift back by one. With L = 4, index 5 gives
            // "五月".
            if (month < leapMonth) {
                str = CHINESE_MONTH_NAMES[month] + "月";
            } else {
                str = CHINESE_MONTH_NAMES[month - 1] + "月";
            }
            if (leapMonth == month) {
                str = "闰" + CHINESE_MONTH_NAMES[month - 1] + "月";
            }
        } else {
            // With no leap month an index of 12 falls back to the last name, which keeps the
            // lookup in bounds.
            str = CHINESE_MONTH_NAMES[month > 11 ? month - 1 : month]
                    + "月";
        }
        return str;
    }

    public final String formatYear(int value) {
        String str = "";
        // Each decimal digit maps to one Chinese digit, so 1990 gives "一九九零年". Only values up to
        // 9999 fit, since value / 1000 must stay below 10.
        str = CHINESE_DIGITS[value / 1000]
                + CHINESE_DIGITS[value % 1000 / 100]
                + CHINESE_DIGITS[value % 100 / 10] + CHINESE_DIGITS[value % 10]
                + "年";
        return str;
    }

    /**
     * month is 0-based. February gets 29 days in a Gregorian leap year: 2016 gives 29 and
     * 2015 gives 28.
     */
    private int getMonthDays(int year, int month) {
        // Switches on the 1-based month number.
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
            default:
                break;
        }
        // Any index outside 0..11 gets 31 days.
        return 31;
    }
}
