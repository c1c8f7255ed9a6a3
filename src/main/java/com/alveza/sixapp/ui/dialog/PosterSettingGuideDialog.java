/*
 * Shows a full-screen guide that asks the user to confirm or pick an employment date for posters,
 * pre-filled from the signed-in user's stored date. OK hands the date text to
 * PosterUtils.submitEmployDate, whose start and complete callbacks lock and unlock the controls,
 * mark the poster setting as changed and post a PosterSettingChangeEvent. Tapping the date opens a
 * picker that writes back into the same text view. showOnFirstRun shows the dialog at most once
 * per account by storing a preference flag keyed on the user's ssoid.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.poster.event.PosterSettingChangeEvent;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class PosterSettingGuideDialog extends Dialog implements View.OnClickListener {
    /**
     * Prefix only; showOnFirstRun appends the user's ssoid so each account gets its own flag.
     */
    private static final String firstTimeGuideKey = "first_time_guide_poster_setting";
    /**
     * Year-month-day text built here is also passed to the picker as its starting value and to
     * submitEmployDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private TextView dateText;
    private TextView okButton;
    private TextView nextTimeButton;

    public PosterSettingGuideDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public PosterSettingGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @EventTrace(value = "app-pop_worktime_show")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_poster_mark_guide);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With the back key swallowed in onKeyDown, the user can't cancel the dialog, so the
        // buttons are the way out: "next time" or a successful submit.
        setCanceledOnTouchOutside(false);
        dateText = (TextView) findViewById(R.id.tv_date);
        okButton = (TextView) findViewById(R.id.tv_ok);
        nextTimeButton = (TextView) findViewById(R.id.tv_next_time);
        // setPaintFlags replaces every paint flag, so anti-aliasing has to be switched back on in
        // the next line.
        nextTimeButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        nextTimeButton.getPaint().setAntiAlias(true);//抗锯齿


        long dateTime = AccountManager.getInstance().getUser().employmentDate;
        // A value of zero or below means no stored date; the layout's own text then stays, and
        // that text is what OK would submit.
        if (dateTime > 0) {
            dateText.setText(dateFormat.format(new Date(dateTime)));
        }

        dateText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        nextTimeButton.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks while the buttons are disabled during submission
        if (!v.isEnabled()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_ok:
                // Read at click time, so a date chosen in the picker is the one submitted.
                final String date = dateText.getText().toString();
                PosterUtils.submitEmployDate(getContext(), date,
                        new PosterUtils.SubmitEmployDateCallback() {
                            @Override
                            public void onStart() {
                                setButtonsEnabled(false);
                            }

                            @Override
                            public void onComplete(boolean isSuccess) {
                                // Runs on success and failure alike: the controls come back, the
                                // setting is flagged as changed with option 2 selected, and the
                                // event is posted. Only success closes the dialog, so after a
                                // failure it stays open for another try.
                                setButtonsEnabled(true);
                                SharePosterPresenter.setSettingChanged(true);
                                SharePosterPresenter.setSelectedOption(2);
                                EventBus.getDefault().post(new PosterSettingChangeEvent());
                                if (isSuccess) {
                                    dismiss();
                                }
                            }
                        });

                // Logged right after submitEmployDate is called, whatever the submit's outcome.
                anlayOK(date);
                break;
            case R.id.tv_next_time:
                anlayNextTime();
                // No date is saved on this path; the first-run flag is already set, so the guide
                // won't come back for this account.
                dismiss();
                break;
            case R.id.tv_date:
                PosterUtils.showDatePickerDialog(getContext(), dateText.getText().toString(), new SimpleDatePickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDatePickerCreated(DatePicker datePicker) {

                    }

                    @Override
                    public void onDateChanged(String date) {

                    }

                    @Override
                    public void onDatePicked(String date) {
                        // The picked date only replaces the displayed text; nothing is sent until
                        // OK.
                        dateText.setText(date);
                    }
                });
                break;
        }
    }

    // Empty on purpose: the event is recorded through the EventTrace annotation
    @EventTrace(value = "app-pop_worktime_cancel")
    public void anlayNextTime() {

    }

    // Empty on purpose: the event is recorded through the EventTrace annotation
    @EventTrace(value = "app-pop_worktime_confirm")
    public void anlayOK(@EventTraceParam(value = "id") String date) {

    }


    /**
     * The date text is included too, so the picker can't be opened during a submit; onClick's
     * isEnabled check drops clicks on any of them.
     */
    private void setButtonsEnabled(boolean enable) {
        okButton.setEnabled(enable);
        nextTimeButton.setEnabled(enable);
        dateText.setEnabled(enable);
    }

    public static void showOnFirstRun(Context context) {
        if (context == null) {
            return;
        }
        String key = firstTimeGuideKey + AccountManager.getInstance().getUser().ssoid;
        boolean firstTimeGuide = PreferenceManager.getBooleanData(key, false);
        if (!firstTimeGuide) {
            // The flag is stored before the dialog is shown, so leaving through "next time" still
            // counts as seen.
            PreferenceManager.setData(key, Boolean.valueOf(true));
            new PosterSettingGuideDialog(context).show();

        }
    }
}
