/*
 * Shows a bottom date picker and reports dates as yyyy-MM-dd strings. The calendar and selected
 * time must be set before the first show, because onCreate reads them to start the picker.
 * onCreate also hands the picker to onPickerReady, sends each change to onDateChanged2, and on the
 * OK button sends onDateConfirmed and dismisses. getSelectedDate formats the picker's current
 * year, month and day.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimpleDatePickerDialog extends Dialog {
    private Calendar calendar;
    private View container;
    private DatePicker datePicker;
    /**
     * Formats in the default locale and time zone; only year, month and day appear in the output.
     */
    private SimpleDateFormat dateFormat;
    private OnPickerDialogListener listener;
    /**
     * A value of zero or less means no preset, so the calendar's own time is used.
     */
    private long selectedMillis;

    public interface OnPickerDialogListener {
        void onDateChanged2(String date);

        void onDateConfirmed(String date);

        void onPickerReady(DatePicker datePicker);
    }

    public SimpleDatePickerDialog(Context context) {
        this(context, R.style.dialog_simple_date_picker);
    }

    public SimpleDatePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    protected SimpleDatePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setSelectedMillis(long selectedMillis) {
        this.selectedMillis = selectedMillis;
    }

    public void setListener(OnPickerDialogListener listener) {
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_date_picker);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(-1, -2);
        setCanceledOnTouchOutside(true);
        this.container = findViewById(R.id.container);
        this.datePicker = (DatePicker) findViewById(R.id.mDatePicker);
        this.datePicker.setDescendantFocusability(393216);
        // With no calendar given, the start is the current date. A positive selectedMillis then
        // overrides it, writing into the caller's calendar object if one was set.
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        if (this.selectedMillis > 0) {
            this.calendar.setTimeInMillis(this.selectedMillis);
        }
        // The picker's month index is zero-based like Calendar.MONTH, so the values pass across
        // unchanged.
        this.datePicker.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (SimpleDatePickerDialog.this.listener != null) {
                    SimpleDatePickerDialog.this.listener.onDateChanged2(SimpleDatePickerDialog.this.getSelectedDate());
                }
            }
        });
        // Called after init, so the listener can adjust a picker that already holds its starting
        // date. A listener set after the first show misses this call.
        if (this.listener != null) {
            this.listener.onPickerReady(this.datePicker);
        }
        // The OK button is looked up inside container. The listener receives the date before the
        // dialog is dismissed.
        this.container.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (SimpleDatePickerDialog.this.listener != null) {
                    SimpleDatePickerDialog.this.listener.onDateConfirmed(SimpleDatePickerDialog.this.getSelectedDate());
                }
                SimpleDatePickerDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public String getSelectedDate() {
        // Returns null until onCreate has found the picker, that is, before the first show.
        if (this.datePicker == null) {
            return null;
        }
        int year = this.datePicker.getYear();
        int month = this.datePicker.getMonth();
        int day = this.datePicker.getDayOfMonth();
        Calendar c = Calendar.getInstance();
        // A fresh Calendar keeps the current time of day, which the date-only pattern drops. Both
        // sides use zero-based months, so month 0 comes out as 01.
        c.set(year, month, day);
        return this.dateFormat.format(c.getTime());
    }
}
