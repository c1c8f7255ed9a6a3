/*
 * Offers a bottom-sheet date picker that switches between the Gregorian and lunar calendars and
 * can hide the year. Callers pass a Gregorian date and a TYPE_* code. For lunar codes, the date is
 * converted to a lunar year, month index and day before being loaded into the LunarDatePicker. The
 * buttons toggle year visibility and calendar type. OK reads the picker's current date and string
 * and reports them with a code rebuilt from the picker's type and year visibility. The picker's
 * date and type are saved to and restored from the dialog's instance Bundle.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.Lunar;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.ui.widget.LunarDatePicker.DATETYPE;
import com.alveza.sixapp.ui.widget.LunarDatePicker.OnDateChangedListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择组件 • (支持农历和公历，支持年份可隐藏)
 */
public class DatePickerDialog extends Dialog implements OnClickListener, OnDateChangedListener {

    public interface OnDateSetListener {
        /**
         * Codes come in pairs: even values hide the year, odd values show it, and TYPE_ALL hides
         * it too; getDateCode never returns TYPE_ALL.
         */
        public int TYPE_GREGORIAN = 0; // 公历（隐藏年份）
        public int TYPE_GREGORIAN_ALT = 1; // 公历（显示年份）
        public int TYPE_LUNAR = 2; // 农历（隐藏年份）
        public int TYPE_LUNAR_ALT = 3; // 农历（显示年份）
        public int TYPE_ALL = 4; // 全部（隐藏年份）

        void onDateSet(LunarDatePicker view, Calendar calendar, String dateStr, int dateType);
    }

    private OnDateSetListener listener;
    private LunarDatePicker picker;
    private static final String yearKey = "year";
    private static final String monthKey = "month";
    private static final String dayKey = "day";
    private static final String hourKey = "hour";
    private static final String minuteKey = "minute";
    private static final String dateTypeKey = "dateType";

    private TextView hideYearText = null; // 隐藏年份
    private TextView titleText = null; // 标题
    private boolean yearHidden = false; // 是否隐藏年份
    private ImageView gregorianButton = null; // 阳历
    private ImageView lunarButton = null; // 农历（阴历）

    /**
     * Latest values reported by the picker through onDateChanged; OK reads the picker directly
     * instead of these fields.
     */
    Calendar selectedDate = null;
    String selectedDateText = null;

    public DatePickerDialog(Context context, OnDateSetListener callback, int dateType, int year, int monthOfYear,
            int dayOfMonth) {
        // Theme 0 lets Dialog use the context's default dialog theme; hour and minute start at
        // zero.
        this(context, 0, callback, dateType, year, monthOfYear, dayOfMonth, 0, 0);
    }

    public DatePickerDialog(Context context, OnDateSetListener callback, int dateType, int year, int monthOfYear,
            int dayOfMonth, int hour, int minute) {
        this(context, 0, callback, dateType, year, monthOfYear, dayOfMonth, hour, minute);
    }

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int dateType, int year,
            int monthOfYear, int dayOfMonth, int hour, int minute) {
        super(context, theme);

        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
        setContentView(view);
        // Unknown codes fall through with type ALL.
        DATETYPE type = DATETYPE.ALL;
        picker = (LunarDatePicker) view.findViewById(R.id.date_picker_datePicker);// 获取LunarDatePicker实例
        if (dateType == OnDateSetListener.TYPE_LUNAR || dateType == OnDateSetListener.TYPE_LUNAR_ALT) {
            type = DATETYPE.LUNAR;
            if (dateType == OnDateSetListener.TYPE_LUNAR) {
                picker.setYearVisible(View.GONE);
            } else {
                picker.setYearVisible(View.VISIBLE);
            }
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // monthOfYear is a Calendar month and so is zero-based.
            calendar.set(year, monthOfYear, dayOfMonth, hour, minute);
            Lunar lunar = new Lunar(calendar);
            // From here on, year, monthOfYear and dayOfMonth hold lunar values in the picker's
            // coding, overwriting the Gregorian arguments.
            year = lunar.numeric_year();
            int month = Lunar.leapMonth(year);
            // && binds before ||, so the test means: (a leap month exists and the lunar month
            // comes after it) or the date is itself in the leap month. The picker's month list has
            // one extra entry for the leap month. With leap month 3, lunar month 5 sits at index 5
            // and the leap month itself at index 3, while ordinary month 2 takes the else branch
            // and gets index 1.
            if (month > 0 && lunar.numbric_month() > month || lunar.isLeapMonth()) { // 如果月份大于闰月，月份+1：如果闰月值为3，月份的下拉列表是1 2 3 3 4 5 6,显示闰三月就用3
                monthOfYear = lunar.numbric_month();
            } else {
                monthOfYear = lunar.numbric_month() - 1;
            }
            dayOfMonth = lunar.numbric_day();
        } else if (dateType == OnDateSetListener.TYPE_GREGORIAN || dateType == OnDateSetListener.TYPE_GREGORIAN_ALT) {
            type = DATETYPE.GREGORIAN;
        } else if (dateType == OnDateSetListener.TYPE_ALL) {
            type = DATETYPE.ALL;
        }

        // Registers this dialog as the picker's change listener, which feeds onDateChanged.
        picker.setDate(year, monthOfYear, dayOfMonth, hour, minute, type, this); // 初始化日期选择器

        view.findViewById(R.id.date_picker_ok).setOnClickListener(this);
        hideYearText = (TextView) view.findViewById(R.id.date_picker_hide_year_text);
        hideYearText.setOnClickListener(this);
        gregorianButton = (ImageView) view.findViewById(R.id.date_picker_type_gregorian);
        gregorianButton.setOnClickListener(this);
        lunarButton = (ImageView) view.findViewById(R.id.date_picker_type_lunar);
        lunarButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.date_picker_title);

        // Runs after hideYearText is found, since setYearHidden writes to it, and overrides the
        // year visibility set in the lunar branch.
        if (dateType == OnDateSetListener.TYPE_GREGORIAN || dateType == OnDateSetListener.TYPE_LUNAR
                || dateType == OnDateSetListener.TYPE_ALL) {
            setYearHidden(true);
        } else {
            setYearHidden(false);
        }

        // ALL, like LUNAR, selects the lunar button, because applyDateType checks only for
        // GREGORIAN; it also needs both type buttons bound first.
        applyDateType(type);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Hides the type and year toggles and shows the title in their place; the current type and
     * year setting stay in effect.
     */
    public void showTitleOnly() {
        lunarButton.setVisibility(View.GONE);
        gregorianButton.setVisibility(View.GONE);
        hideYearText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the toggle label, the picker's year column and the yearHidden flag in step.
     */
    private void setYearHidden(boolean hidden) {
        if (hidden) {
            hideYearText.setText(R.string.date_picker_dialog_show_year);
            picker.setYearVisible(View.GONE);
        } else {
            hideYearText.setText(R.string.date_picker_dialog_hide_year);
            picker.setYearVisible(View.VISIBLE);
        }

        yearHidden = hidden;
    }

    /**
     * Rebuilds the code from the picker rather than from the constructor argument, so the user's
     * toggles are reflected. Any type other than GREGORIAN, including ALL, yields a lunar code;
     * for example, lunar with the year shown gives TYPE_LUNAR_ALT (3).
     */
    private int getDateCode() {
        if (picker.getDateType() == DATETYPE.GREGORIAN) {
            if (picker.isYearVisible()) {
                return OnDateSetListener.TYPE_GREGORIAN_ALT;
            } else {
                return OnDateSetListener.TYPE_GREGORIAN;
            }
        } else {
            if (picker.isYearVisible()) {
                return OnDateSetListener.TYPE_LUNAR_ALT;
            } else {
                return OnDateSetListener.TYPE_LUNAR;
            }
        }
    }

    private void selectGregorianType() {
        // The button's selected state tracks the current type; the guard skips setting the picker
        // again when that type is already active.
        if (!gregorianButton.isSelected()) {
            gregorianButton.setSelected(true);
            lunarButton.setSelected(false);
            picker.setDateType(DATETYPE.GREGORIAN);
        }
    }

    private void selectLunarType() {
        if (!lunarButton.isSelected()) {
            lunarButton.setSelected(true);
            gregorianButton.setSelected(false);
            picker.setDateType(DATETYPE.LUNAR);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_picker_hide_year_text:
                setYearHidden(!yearHidden);
                break;
            case R.id.date_picker_ok:
                // Requires a non-null listener. The picker's current date, display string and
                // derived code are sent before the dialog closes.
                listener.onDateSet(picker, picker.getDate(), picker.getDateStr(), this.getDateCode());
                DatePickerDialog.this.dismiss();
                break;
            case R.id.date_picker_type_gregorian:
                selectGregorianType();
                break;
            case R.id.date_picker_type_lunar:
                selectLunarType();
                break;
            default:
                break;
        }
        // Every click, matched or not, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onDateChanged(LunarDatePicker view, Calendar calendar, String dateStr, DATETYPE type) {
        selectedDate = calendar;
        selectedDateText = dateStr;
    }

    /**
     * 设置日期，时和分为0
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int dateType) {
        setDateTime(year, monthOfYear, dayOfMonth, 0, 0, dateType);
    }

    /**
     * 设置日期和时间
     */
    public void setDateTime(int year, int monthOfYear, int dayOfMonth, int hour, int minute, int dateType) {
        // Year visibility follows the same even/odd rule as the constructor and is applied before
        // the picker is loaded.
        if (dateType == OnDateSetListener.TYPE_GREGORIAN || dateType == OnDateSetListener.TYPE_LUNAR
                || dateType == OnDateSetListener.TYPE_ALL) {
            setYearHidden(true);
        } else {
            setYearHidden(false);
        }
        // The GREGORIAN default covers unknown codes, which leave the picker's date unchanged but
        // still select the Gregorian button.
        DATETYPE type = DATETYPE.GREGORIAN;
        if (dateType == OnDateSetListener.TYPE_LUNAR || dateType == OnDateSetListener.TYPE_LUNAR_ALT) {
            type = DATETYPE.LUNAR;
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(year, monthOfYear, dayOfMonth);
            Lunar lunar = new Lunar(calendar);
            // The month index is derived as in the constructor, using the lunar year for the
            // leap-month lookup.
            int lunarMonth = Lunar.leapMonth(lunar.numeric_year());
            if (lunarMonth > 0 && lunar.numbric_month() > lunarMonth || lunar.isLeapMonth()) { // 如果月份大于闰月，月份+1：如果闰月值为3，月份的下拉列表是1 2 3 3 4 5 6,显示闰三月就用3
                monthOfYear = lunar.numbric_month();
            } else {
                monthOfYear = lunar.numbric_month() - 1;
            }
            picker.setDate(lunar.numeric_year(), monthOfYear, lunar.numbric_day(), type);
        } else if (dateType == OnDateSetListener.TYPE_GREGORIAN || dateType == OnDateSetListener.TYPE_GREGORIAN_ALT) {
            type = DATETYPE.GREGORIAN;
            picker.setDate(year, monthOfYear, dayOfMonth, type);
        } else if (dateType == OnDateSetListener.TYPE_ALL) {
            type = DATETYPE.ALL;
            // Only TYPE_ALL forwards hour and minute to the picker.
            picker.setDate(year, monthOfYear, dayOfMonth, hour, minute, type);
        }

        // Brings the type buttons in line with the type just loaded.
        applyDateType(type);
    }

    private void applyDateType(DATETYPE type) {
        if (type == DATETYPE.GREGORIAN) {
            selectGregorianType();
        } else {
            selectLunarType();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the values written by onSaveInstanceState under the same keys.
        int year = savedInstanceState.getInt(yearKey);
        int month = savedInstanceState.getInt(monthKey);
        int day = savedInstanceState.getInt(dayKey);
        int hour = savedInstanceState.getInt(hourKey);
        int minute = savedInstanceState.getInt(minuteKey);
        DATETYPE datetype = (DATETYPE) savedInstanceState.getSerializable(dateTypeKey);

        // Reloads the picker with the saved type and re-attaches this dialog as its listener. The
        // buttons are then set directly rather than through the select methods, so setDateType is
        // not called again.
        picker.setDate(year, month, day, hour, minute, datetype, this);
        gregorianButton.setSelected(datetype == DATETYPE.GREGORIAN);
        lunarButton.setSelected(datetype != DATETYPE.GREGORIAN);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(yearKey, picker.getYear());
        state.putInt(monthKey, picker.getMonth());
        state.putInt(dayKey, picker.getDayOfMonth());
        state.putInt(hourKey, picker.getHour());
        state.putInt(minuteKey, picker.getMinute());
        // DATETYPE is stored as a Serializable and cast back on restore.
        state.putSerializable(dateTypeKey, picker.getDateType());
        return state;
    }

}
