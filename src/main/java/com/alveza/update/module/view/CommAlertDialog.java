/*
 * Shows a full-screen alert with an optional title, an optional message and one or two text
 * buttons. Chainable setters configure it, and each one unhides its view as it sets the text. By
 * default both buttons only dismiss the dialog; setOkAction and setCancelAction can replace that
 * listener. A divider shows only when the title and the message both have text. showDialog takes
 * the button count from Style and refuses to show while the dialog is already showing or, when
 * asked, while the owning Activity is finishing.
 */
package com.alveza.update.module.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.update.R;

public class CommAlertDialog extends Dialog implements android.view.View.OnClickListener {

    Context context = null;
    TextView titleView = null;
    TextView messageView = null;
    TextView okButton = null;
    TextView cancelButton = null;

    public CommAlertDialog(Context context) {
        this(context, com.alveza.update.R.style.TransparentDialog);
    }

    /**
     * Recomputed after every title or message change: title "A" with an empty message hides the
     * divider, and a non-empty title and message show it.
     */
    private void updateDividerVisibility() {
        boolean isTitleAndMessageExist = true;
        if (!StringUtils.isNotEmpty(titleView.getText().toString())
                || !StringUtils.isNotEmpty(messageView.getText().toString())) {
            isTitleAndMessageExist = false;
        }
        findViewById(R.id.v_divider)
                .setVisibility(isTitleAndMessageExist ? View.VISIBLE : View.GONE);
    }

    public CommAlertDialog setTitleAndMessage(String title, String message) {
        setTitle(title);
        setMessage(message);
        updateDividerVisibility();
        return this;
    }

    public CommAlertDialog setMessage(String cs) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(cs);
        updateDividerVisibility();
        return this;
    }

    public CommAlertDialog setOkText(String okText) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(okText);
        return this;
    }

    public CommAlertDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        updateDividerVisibility();
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Reached only for buttons that still use this dialog as their listener; both dismiss it, and
     * the click is tracked in every case.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_alert_ok) {
            dismissDialog();
        } else if (id == R.id.com_alert_cancel) {
            dismissDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public enum Style {
        ONE_BUTTON, TWO_BUTTON
    }

    /**
     * Starts with the title, the message and the cancel button hidden and the OK button visible;
     * the window is stretched to match its parent in both directions.
     */
    public CommAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        setContentView(R.layout.dialog_alert_layout);
        titleView = (TextView) findViewById(R.id.com_alert_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) findViewById(R.id.com_alert_messge);
        messageView.setVisibility(View.GONE);
        okButton = (TextView) findViewById(R.id.com_alert_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.com_alert_cancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public CommAlertDialog setCancelText(String cancelTxt) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelTxt);
        return this;
    }

    public CommAlertDialog setOkAction(String okText, View.OnClickListener okActionListener) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(okText);
        // A null listener keeps the current one, so the default dismiss stays; a non-null one
        // replaces it and must dismiss the dialog itself if that is wanted.
        if (null != okActionListener) {
            okButton.setOnClickListener(okActionListener);
        }
        return this;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public CommAlertDialog setCancelAction(
        String cancelText,
        View.OnClickListener cancelActionListener) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelText);
        if (null != cancelActionListener) {
            cancelButton.setOnClickListener(cancelActionListener);
        }
        return this;
    }

    /**
     * Returns true whenever the dialog was showing, even if dismiss threw, because the exception
     * is swallowed.
     */
    public boolean dismissDialog() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true: 正常执行完了showDialog true不代表dialog正常show出来,有可能是外被dismiss false: 执行的时候已经有dialog存在/activity finishing
     */
    public boolean showDialog(Style style, boolean needIfFinishing) {
        // With needIfFinishing true the context must be an Activity for this cast; with false the
        // context is never read.
        if (needIfFinishing && ((Activity) context).isFinishing()) {
            return false;
        }
        boolean isShowing = isShowing();
        if (isShowing) {
            return false;
        }
        // Style has the last word on the cancel button and overrides any visibility set earlier by
        // setCancelText or setCancelAction.
        switch (style) {
            case ONE_BUTTON:
                cancelButton.setVisibility(View.GONE);
                break;
            case TWO_BUTTON:
                cancelButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        show();
        return true;
    }

    /** The finishing check applies only when the dialog was made with an Activity. */
    public boolean showDialog(Style style) {
        return showDialog(style, context instanceof Activity);
    }

    /**
     * Always applies the finishing check, so it needs an Activity context.
     */
    public boolean showDialogWithDefault(Style style) {
        return showDialog(style, true);
    }

    /**
     * Afterwards showDialog(style) skips the finishing check, because null is not an Activity.
     */
    public void releaseContext() {
        this.context = null;
    }
}
