/*
 * Builds a general alert with an optional title, an optional message and one or two buttons. All
 * views are created in the constructor, so the chainable setters can run before show. Each setter
 * shows the view it fills and then updates the dividers: the title divider appears only when both
 * title and message have text, and the button divider only when both buttons are visible.
 * showWithStyle sets the cancel button's visibility for the chosen Style, updates the button
 * divider and shows the dialog. It does nothing when the dialog is already showing or the Activity
 * is finishing. By default both buttons just dismiss; a listener passed to setOkButton or
 * setCancelButton replaces that.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;

public class CommAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Used only for the finishing-Activity check in showWithStyle.
     */
    Context context;
    TextView titleView;
    TextView messageView;
    TextView okButton;
    TextView cancelButton;
    TextView buttonDivider;

    public enum Style {
        ONE_BUTTON,
        TWO_BUTTON
    }

    public CommAlertDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    /**
     * 0 is VISIBLE and 8 is GONE. The divider between the buttons shows only when both are
     * VISIBLE.
     */
    private void updateButtonDivider() {
        boolean valid = false;
        if (this.cancelButton.getVisibility() == 0 && this.okButton.getVisibility() == 0) {
            valid = true;
        }
        this.buttonDivider.setVisibility(valid ? 0 : 8);
    }

    private void updateTitleDivider() {
        // Reads the text currently in the views, so an empty string counts as absent. Example:
        // title "Note" with an empty message hides v_divider.
        boolean visible = StringUtils.isNotEmpty(this.titleView.getText().toString()) && StringUtils.isNotEmpty(this.messageView.getText().toString());
        findViewById(R.id.v_divider).setVisibility(visible ? 0 : 8);
    }

    public CommAlertDialog setTitleAndMessage(String title, String message) {
        setTitleText(title);
        setMessage(message);
        updateTitleDivider();
        return this;
    }

    /**
     * Makes the message visible even when it is null or empty; only the title divider reacts to
     * empty text.
     */
    public CommAlertDialog setMessage(String message) {
        this.messageView.setVisibility(0);
        this.messageView.setText(message);
        updateTitleDivider();
        return this;
    }

    public CommAlertDialog setOkButtonText(String text) {
        this.okButton.setVisibility(0);
        this.okButton.setText(text);
        updateButtonDivider();
        return this;
    }

    public CommAlertDialog setTitleText(String text) {
        this.titleView.setVisibility(0);
        this.titleView.setText(text);
        updateTitleDivider();
        return this;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles the default click listeners set in the constructor. Once setOkButton or
        // setCancelButton installs a listener, clicks on that button no longer reach this method.
        int id = v.getId();
        if (id != R.id.com_alert_cancel) {
            if (id == R.id.com_alert_ok) {
                dismissIfShowing();
            }
        } else {
            dismissIfShowing();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * At construction only the OK button is visible; the title, message, cancel button and button
     * divider start GONE. -1 in setLayout is MATCH_PARENT.
     */
    public CommAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_alert_layout);
        this.titleView = (TextView) findViewById(R.id.com_alert_title);
        this.titleView.setVisibility(8);
        this.messageView = (TextView) findViewById(R.id.com_alert_messge);
        this.messageView.setVisibility(8);
        this.okButton = (TextView) findViewById(R.id.com_alert_ok);
        this.okButton.setVisibility(0);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.com_alert_cancel);
        this.cancelButton.setVisibility(8);
        this.cancelButton.setOnClickListener(this);
        this.buttonDivider = (TextView) findViewById(R.id.v_btn_divider);
        this.buttonDivider.setVisibility(8);
        getWindow().setLayout(-1, -1);
    }

    public CommAlertDialog setCancelButtonText(String text) {
        this.cancelButton.setVisibility(0);
        this.cancelButton.setText(text);
        updateButtonDivider();
        return this;
    }

    /**
     * A null listener keeps the current handler (by default onClick, which dismisses). A non-null
     * one replaces it, so that listener must dismiss the dialog itself if needed.
     */
    public CommAlertDialog setOkButton(String text, View.OnClickListener listener) {
        this.okButton.setVisibility(0);
        this.okButton.setText(text);
        if (listener != null) {
            this.okButton.setOnClickListener(listener);
        }
        updateButtonDivider();
        return this;
    }

    public TextView getCancelButton() {
        return this.cancelButton;
    }

    public TextView getOkButton() {
        return this.okButton;
    }

    public CommAlertDialog setCancelButton(String text, View.OnClickListener listener) {
        this.cancelButton.setVisibility(0);
        this.cancelButton.setText(text);
        if (listener != null) {
            this.cancelButton.setOnClickListener(listener);
        }
        updateButtonDivider();
        return this;
    }

    /**
     * Returns false only when the dialog is not showing. An exception from dismiss is swallowed
     * and the call still returns true.
     */
    public boolean dismissIfShowing() {
        if (!isShowing()) {
            return false;
        }
        try {
            dismiss();
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * With checkActivity true, the context must be a non-null Activity, or the cast or call
     * throws. Example: TWO_BUTTON with OK visible shows the button divider. ONE_BUTTON sets the
     * cancel button to GONE and hides the divider, even if setCancelButton ran earlier.
     */
    public boolean showWithStyle(Style style, boolean checkActivity) {
        if (checkActivity && ((Activity) this.context).isFinishing()) {
            return false;
        }
        if (isShowing()) {
            return false;
        }
        switch (style) {
            case ONE_BUTTON:
                this.cancelButton.setVisibility(8);
                break;
            case TWO_BUTTON:
                this.cancelButton.setVisibility(0);
                break;
        }
        updateButtonDivider();
        show();
        return true;
    }

    /**
     * Always runs the Activity check, so the context must be an Activity here.
     */
    public boolean showWithStyle(Style style) {
        return showWithStyle(style, true);
    }

    public void showDialog(Style style) {
        showWithStyle(style);
    }

    /**
     * dismissDialog, close and closeDialog all forward to dismissIfShowing and drop its result.
     */
    public void dismissDialog() {
        dismissIfShowing();
    }

    public void close() {
        dismissIfShowing();
    }

    public void closeDialog() {
        dismissIfShowing();
    }

    /**
     * This and the setters after it are aliases that only forward to setMessage,
     * setTitleAndMessage, setTitleText, setOkButton or setCancelButton.
     */
    public CommAlertDialog setMessageText(String message) {
        return setMessage(message);
    }

    public CommAlertDialog setContentText(String message) {
        return setMessage(message);
    }

    public CommAlertDialog setContent(String message) {
        return setMessage(message);
    }

    public CommAlertDialog setContent(String title, String message) {
        return setTitleAndMessage(title, message);
    }

    public CommAlertDialog setAlertTitle(String title) {
        return setTitleText(title);
    }

    public CommAlertDialog title(String title) {
        return setTitleText(title);
    }

    public CommAlertDialog message(String message) {
        return setMessage(message);
    }

    public CommAlertDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setOkButton(text, listener);
    }

    public CommAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setOkButton(text, listener);
    }

    public CommAlertDialog setButton(String text, View.OnClickListener listener) {
        return setOkButton(text, listener);
    }

    public CommAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setCancelButton(text, listener);
    }

    public TextView getConfirmButton() {
        return getOkButton();
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * After this, showWithStyle with the Activity check throws NullPointerException. Only the
     * check-free path, showWithStyle(style, false), can still show the dialog.
     */
    public void releaseContext() {
        this.context = null;
    }
}
