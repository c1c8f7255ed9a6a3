/*
 * Shows a full-screen prompt asking the user for an employment date, pre-filled from the stored
 * account when that value is positive and formatted as yyyy-MM-dd. The static showFirstTime entry
 * point checks a per-account preference and records it before showing, so the prompt appears at
 * most once per account unless the preference is cleared. Tapping the date opens a picker whose
 * confirmed value replaces the label, and the OK button submits the label text through PosterUtils
 * with every control disabled while the request is pending. Within this class the dialog closes
 * only through the "next time" button or a successful submit, since back and outside touches are
 * blocked.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.ui.dialog.SimpleDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 入职日期dialog
 */
public class PosterSettingEmploymentDialog extends Dialog implements View.OnClickListener {
    /**
     * Prefix for the per-account "already shown" flag; the account ssoid is appended, so each
     * account gets its own key.
     */
    private static final String guidePrefKey = "first_time_guide_poster_setting";
    private TextView employmentDateView;
    private TextView okButton;
    private TextView nextTimeButton;

    /**
     * Used only to turn the stored employment date (milliseconds) into the label's initial text;
     * picker results already arrive as strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public PosterSettingEmploymentDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    /**
     * The one-argument constructor passes R.style.TransparentDialog as the theme.
     */
    public PosterSettingEmploymentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @EventTrace("app-pop_worktime_show")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_poster_mark_guide);
        // Stretches the window to fill the screen in both directions so the guide layout covers
        // everything behind it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with onKeyDown consuming back, the user has to choose one of the buttons.
        setCanceledOnTouchOutside(false);
        // findView
        employmentDateView = findViewById(R.id.tv_date);
        okButton = findViewById(R.id.tv_ok);
        nextTimeButton = findViewById(R.id.tv_next_time);
        // Underlines the "next time" text; anti-aliasing smooths the drawn underline.
        nextTimeButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextTimeButton.getPaint().setAntiAlias(true);

        // get employmentDate
        AccountManager accountManager = AccountManager.getInstance();
        long employmentDate = accountManager.getAccount().employmentDate;
        // A non-positive value counts as unset and leaves the layout's default text, e.g. 0 leaves
        // the label untouched.
        if (employmentDate > 0) {
            employmentDateView.setText(dateFormat.format(new Date(employmentDate)));
        }

        // set click listeners
        employmentDateView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        nextTimeButton.setOnClickListener(this);
    }

    /**
     * 是否首次显示
     */
    public static boolean showFirstTime(Context context, DialogInterface.OnDismissListener onDismissListener) {
        // The flag is read and then written before show(), so a second call for the same ssoid
        // returns false even if the first dialog was closed without submitting. A null context
        // returns false and leaves the preference alone.
        if (context != null && !PreferenceManager.getBooleanData(guidePrefKey
                + AccountManager.getInstance().getAccount().ssoid, false)) {
            PreferenceManager.setData(guidePrefKey + AccountManager.getInstance().getAccount().ssoid, true);
            PosterSettingEmploymentDialog dialog = new PosterSettingEmploymentDialog(context);
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();
            // True means the dialog is now showing and the dismiss listener will fire later; false
            // means nothing was shown and the listener was never attached.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Drops taps while setButtonsEnabled(false) is in effect during a submit.
        if (!view.isEnabled()) return;
        switch (view.getId()) {
            case R.id.tv_date:
                // The current label text becomes the picker's starting value, and only the confirm
                // callback writes back to the label.
                PosterUtils.showEmploymentDatePicker(getContext(), employmentDateView.getText().toString(), new SimpleDatePickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDateChanged2(String date) {

                    }

                    @Override
                    public void onDateConfirmed(String date) {
                       employmentDateView.setText(date);
                    }

                    @Override
                    public void onPickerReady(DatePicker datePicker) {

                    }
                });
                break;
            case R.id.tv_next_time:
                anlayNextTime();
                dismiss();
                break;
            case R.id.tv_ok:
                // Whatever the label shows is submitted, including the layout's default text when
                // no date was stored or picked.
                String date = employmentDateView.getText().toString();
                PosterUtils.submitEmployDate(getContext(), date, new PosterUtils.SubmitEmployDateCallback() {
                    @Override
                    public void onSubmitStart() {
                        setButtonsEnabled(false);
                    }

                    @Override
                    public void onSubmitResult(boolean isSuccess) {
                        // Runs on both success and failure. Either way the buttons are re-enabled.
                        // Only success turns the personal switch on, adds "6" to the mark type once
                        // and closes the dialog, so a failure leaves it open to retry.
                        setButtonsEnabled(true);
                        if (!isSuccess) {
                            return;
                        }
                        // 提交后打开个人资料开关
                        SharePosterPresenter.setPersonalSwitch(true);
                        String oldMarkTyp = SharePosterPresenter.getPersonalMarkType();
                        if (StringUtils.isEmpty(oldMarkTyp)) {
                            // The mark type is a comma-separated list, e.g. "" becomes "6", "1,3"
                            // becomes "1,3,6", and "1,6" stays unchanged.
                            SharePosterPresenter.setPersonalMarkType("6");
                        } else if (!Arrays.asList(oldMarkTyp.split(",")).contains("6")) {
                            SharePosterPresenter.setPersonalMarkType(oldMarkTyp + ",6");
                        }
                        if (isSuccess) {
                            dismiss();
                        }
                    }
                });
                // Runs right after the submit starts and before any result arrives, so it records
                // the attempt rather than its outcome.
                anlayOK(date);
                break;
            default:
                break;
        }
    }

    @EventTrace("app-pop_worktime_cancel")
    public void anlayNextTime() {
    }

    @EventTrace("app-pop_worktime_confirm")
    public void anlayOK(@EventTraceParam("id") String date) {
    }

    /**
     * Locks all three interactive views together so no second submit, picker or dismiss can start
     * mid-request.
     */
    private void setButtonsEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        nextTimeButton.setEnabled(enabled);
        employmentDateView.setEnabled(enabled);
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
