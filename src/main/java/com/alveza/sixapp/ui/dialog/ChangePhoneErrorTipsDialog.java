/*
 * Builds a full-screen dialog from a message, a call-button label and two click listeners given to
 * the five-argument constructor. onCreate applies each value only when it is non-null and
 * otherwise keeps the layout's defaults. The listeners are not wrapped, so closing the dialog is
 * up to the caller's listeners.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alveza.sixapp.R;

/**
 * 换手机界面错误的弹窗提示
 */
public class ChangePhoneErrorTipsDialog extends Dialog {
    private View.OnClickListener callClickListener;
    private TextView callView;
    private String callText;
    private View.OnClickListener closeClickListener;
    private String messageText;

    public ChangePhoneErrorTipsDialog(@NonNull Context context, String messageText, String callText, View.OnClickListener call, View.OnClickListener close) {
        this(context, R.style.dialog_full_transparent);
        this.messageText = messageText;
        this.callText = callText;
        this.callClickListener = call;
        this.closeClickListener = close;
    }

    /**
     * All text and listeners stay null, so onCreate keeps the layout's defaults and sets no click
     * listeners.
     */
    public ChangePhoneErrorTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns null until onCreate has run, which happens when the dialog is first shown.
     */
    public View getCallView() {
        return this.callView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_error_tips);
        Window window = getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the transparent window covers the whole screen.
            window.setLayout(-1, -1);
        }
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        this.callView = (TextView) findViewById(R.id.tv_call);
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        String message = this.messageText;
        if (message != null) {
            contentView.setText(message);
        }
        String callLabel = this.callText;
        if (callLabel != null) {
            this.callView.setText(callLabel);
        }
        View.OnClickListener callListener = this.callClickListener;
        if (callListener != null) {
            this.callView.setOnClickListener(callListener);
        }
        View.OnClickListener closeListener = this.closeClickListener;
        if (closeListener != null) {
            closeView.setOnClickListener(closeListener);
        }
    }
}
