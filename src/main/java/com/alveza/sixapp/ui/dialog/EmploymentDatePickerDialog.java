/*
 * Lets the user pick and submit an employment date. onCreate inflates the layout, routes all three
 * views to one click handler and pre-fills the date from the account's stored timestamp as
 * yyyy-MM-dd. Tapping the date opens a picker through PosterUtils, and the picker's confirmed
 * string replaces the text. Tapping OK submits that text and disables all three controls until a
 * result arrives. A successful submit turns the personal switch on, adds "6" to the personal mark
 * types and closes the dialog, while launch builds and shows it with the transparent theme in one
 * call.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class EmploymentDatePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only for the pre-fill; a date confirmed in the picker is shown exactly as the picker
     * returns it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * These three views stay null until onCreate runs, which Dialog triggers on first show.
     */
    private TextView dateView;
    private TextView okView;
    private View closeView;

    public EmploymentDatePickerDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public EmploymentDatePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * No theme is passed here, so the transparent style does not apply to this constructor.
     */
    protected EmploymentDatePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void launch(Context context) {
        new EmploymentDatePickerDialog(context).show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click on a disabled view is tracked and otherwise ignored; setControlsEnabled(false)
        // disables all three views during a submit.
        if (!v.isEnabled()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvDate:
                // The picker starts from the current text, which is the pre-filled date, an
                // earlier pick, or the layout's own text.
                PosterUtils.showEmploymentDatePicker(getContext(), dateView.getText().toString(),
                        new SimpleDatePickerDialog.OnPickerDialogListener() {
                            @Override
                            public void onDateChanged2(String date) {

                            }

                            @Override
                            public void onPickerReady(DatePicker picker) {

                            }

                            // Of the three listener methods, only confirmation changes anything.
                            @Override
                            public void onDateConfirmed(String date) {
                                dateView.setText(date);
                            }
                        });
                break;
            case R.id.tvOk: {
                // Submits the text as displayed; nothing here checks its format before sending.
                String date = dateView.getText().toString();

                PosterUtils.submitEmployDate(getContext(), date, new PosterUtils.SubmitEmployDateCallback() {
                    @Override
                    public void onSubmitStart() {
                        // Locks the date, OK and close views so the date cannot change and the
                        // close icon cannot dismiss during the request.
                        setControlsEnabled(false);
                    }

                    @Override
                    public void onSubmitResult(boolean success) {
                        // Runs on every result, success or not; only success sets the switch. The
                        // mark list is comma-separated and "6" is added once: empty becomes "6",
                        // "3" becomes "3,6".
                        setControlsEnabled(true);
                        if (!success) {
                            return;
                        }
                        SharePosterPresenter.setPersonalSwitch(true);
                        String prefMark = SharePosterPresenter.getPersonalMarkType();
                        if (StringUtils.isEmpty(prefMark)) {
                            SharePosterPresenter.setPersonalMarkType("6");
                        } else if (!Arrays.asList(prefMark.split(",")).contains("6")) {
                            SharePosterPresenter.setPersonalMarkType(prefMark + ",6");
                        }

                        if (success) {
                            // Only a success closes the dialog; a failure leaves it open with the
                            // controls re-enabled, so OK can be tapped again.
                            dismiss();
                        }
                    }
                });
                break;
            }
        }

        // Reached after every case in the switch, including IDs that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting_date_of_employment);

        dateView = (TextView) findViewById(R.id.tvDate);
        okView = (TextView) findViewById(R.id.tvOk);
        closeView = findViewById(R.id.ivClose);

        dateView.setOnClickListener(this);
        okView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Passed to Date(long), so it is a millisecond epoch value; zero or negative leaves the
        // layout's own text.
        long employmentDate = AccountManager.getInstance().getAccount().employmentDate;
        if (employmentDate > 0) {
            dateView.setText(dateFormat.format(new Date(employmentDate)));
        }
    }

    /**
     * The three views toggle together, and onClick's isEnabled check depends on that.
     */
    private void setControlsEnabled(boolean isEnabled) {
        okView.setEnabled(isEnabled);
        closeView.setEnabled(isEnabled);
        dateView.setEnabled(isEnabled);
    }
}
