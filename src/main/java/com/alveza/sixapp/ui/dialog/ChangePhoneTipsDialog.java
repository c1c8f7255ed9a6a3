/*
 * Shows a prompt with a phone-related message, a button that opens the account-security settings
 * route and a close button. Both buttons dismiss the dialog, and onCreate applies the message only
 * if one was set.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class ChangePhoneTipsDialog extends Dialog implements View.OnClickListener {
    private TextView changeButton;
    private View closeButton;
    private TextView contentView;
    private String message;

    public ChangePhoneTipsDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate is the only place the text
     * is copied into the view. The phone value is formatted into the change_phone_tips string
     * resource.
     */
    public ChangePhoneTipsDialog setPhoneMessage(String phone) {
        this.message = String.format(getContext().getString(R.string.change_phone_tips), phone);
        return this;
    }

    public ChangePhoneTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_close) {
            if (id == R.id.tv_to_change) {
                // Navigates first and then dismisses. RouterConstants.buildUri builds the route
                // from the relative path.
                Router.forUrl(getContext(), RouterConstants.buildUri("setting/accountSafe")).navigate();
                dismiss();
            }
        } else {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_phone_tips);
        this.contentView = (TextView) findViewById(R.id.tv_content);
        this.changeButton = (TextView) findViewById(R.id.tv_to_change);
        this.closeButton = findViewById(R.id.iv_close);
        this.changeButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // An unset or empty message keeps the layout's default text.
        if (StringUtils.isNotEmpty(this.message)) {
            this.contentView.setText(this.message);
        }
    }
}
