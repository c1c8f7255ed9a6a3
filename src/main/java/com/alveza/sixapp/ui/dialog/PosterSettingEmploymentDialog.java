/*
 * Shows a full-screen guide that asks the user to set an employment date for posters, at most once
 * per account as tracked by a stored preference flag. showIfFirstTime checks that flag and sets it
 * before showing, so later calls for the same account return false and show nothing. The date text
 * starts from the account's stored employment date, can be changed through a date picker, and is
 * submitted on OK. While a submission is pending, all three controls are disabled. The user can
 * close the guide only by a successful OK or the "next time" link, because back is swallowed and
 * outside touches do not cancel it.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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

public class PosterSettingEmploymentDialog extends Dialog implements View.OnClickListener{

    /**
     * Returns true for the back key so it is consumed and cannot close the guide; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a prefix; the account's ssoid is appended at each use so each account has its own flag.
     */
    private static final String FIRST_TIME_GUIDE_KEY="first_time_guide_poster_setting";
    private TextView okView;
    private TextView nextTimeView;
    private TextView dateView;

    /**
     * The year-month-day text this produces is what the picker gets as its start value and what OK
     * submits.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static boolean showIfFirstTime(Context context, DialogInterface.OnDismissListener dismissListener){
        boolean result = false;
        // The flag is set before show() under the same key it is read from, so a crash or
        // dismissal still counts as "shown"; the method returns true only when it shows the
        // dialog.
        if(context != null && !PreferenceManager.getBooleanData(FIRST_TIME_GUIDE_KEY+ AccountManager.getInstance().getAccount().ssoid,false)){
            PreferenceManager.setData(FIRST_TIME_GUIDE_KEY+ AccountManager.getInstance().getAccount().ssoid, true);
            PosterSettingEmploymentDialog dialog = new PosterSettingEmploymentDialog(context);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            result =true;
        }
        return result;
    }

    public PosterSettingEmploymentDialog(Context context){
        this(context, R.style.TransparentDialog);
    }

    public PosterSettingEmploymentDialog(Context context,int themeResId){
        super(context,themeResId);
    }

    /**
     * The trace annotation fires on creation; setupContent makes the super.onCreate call, so it
     * must run first here.
     */
    @Override
    @EventTrace("app-pop_worktime_show")
    protected void onCreate(Bundle savedInstanceState) {
        setupContent(savedInstanceState);
    }

    private void setupContent(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_poster_mark_guide);
        // The window is stretched to full screen so the layout covers the whole screen under the
        // transparent theme.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        dateView = findViewById(R.id.tv_date);
        okView = findViewById(R.id.tv_ok);
        nextTimeView = findViewById(R.id.tv_next_time);
        // setPaintFlags replaces every paint flag with underline alone, which clears
        // anti-aliasing; the next line turns it back on.
        nextTimeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextTimeView.getPaint().setAntiAlias(true);
        long date = AccountManager.getInstance().getAccount().employmentDate;
        // employmentDate is read as epoch milliseconds; zero or a negative value counts as unset
        // and leaves the view's existing text.
        if(date >0){
            dateView.setText(dateFormat.format(new Date(date)));
        }

        dateView.setOnClickListener(this);
        okView.setOnClickListener(this);
        nextTimeView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Controls are disabled only while a submission is pending, so the click is just tracked
        // and otherwise ignored.
        if(!v.isEnabled()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()){
            case R.id.tv_date:
                // The current text seeds the picker; only a confirmed pick writes back into
                // dateView, and the other two callbacks do nothing.
                PosterUtils.showEmploymentDatePicker(getContext(),
                        dateView.getText().toString(),
                        new SimpleDatePickerDialog.OnPickerDialogListener(){

                    @Override
                    public void onDateChanged2(String content) {

                    }

                    @Override
                    public void onDateConfirmed(String content) {
                        dateView.setText(content);
                    }

                    @Override
                    public void onPickerReady(DatePicker datePicker) {

                    }
                });
                break;
            case R.id.tv_ok:
                // Whatever text the view holds is submitted, whether it came from the stored date,
                // a pick or neither.
                String millString = dateView.getText().toString();
                PosterUtils.submitEmployDate(getContext(),
                        millString,
                        new PosterUtils.SubmitEmployDateCallback(){
                            @Override
                            public void onSubmitResult(final boolean success) {
                                // This runs on success and on failure: controls come back, the
                                // presenter calls run and the change event is posted; only success
                                // dismisses, so after a failure the user can retry.
                                setButtonsEnabled(true);
                                SharePosterPresenter.c(true);
                                SharePosterPresenter.a(2);
                                EventBus.getDefault().post(new PosterSettingChangeEvent());
                                if(success) {
                                    PosterSettingEmploymentDialog.this.dismiss();
                                }
                            }

                            @Override
                            public void onSubmitStart() {
                                setButtonsEnabled(false);
                            }
                        });
                // Recorded as soon as the submission starts, before its result is known.
                anlayOK(millString);
                break;
            case R.id.tv_next_time:
                anlayNextTime();
                // Closes without submitting; the first-time flag is already set, so
                // showIfFirstTime will not show the guide again for this account.
                PosterSettingEmploymentDialog.this.dismiss();
                break;
        }
    }

    /**
     * All three are toggled together so no second submit, date change or skip can start while one
     * is in flight.
     */
    private void setButtonsEnabled(boolean enabled){
        okView.setEnabled(enabled);
        nextTimeView.setEnabled(enabled);
        dateView.setEnabled(enabled);
    }

    // Empty on purpose: the @EventTrace aspect records the event.
    @EventTrace("app-pop_worktime_confirm")
    public void anlayOK(@EventTraceParam("id") final String millString){


    }

    // Empty on purpose: the @EventTrace aspect records the event.
    @EventTrace("app-pop_worktime_cancel")
    public void anlayNextTime(){

    }



}
