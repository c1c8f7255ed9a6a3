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

    /**
     * Values are only stored here and applied in onCreate, so they must be passed in before the
     * first show.
     */
    public ChangePhoneErrorTipsDialog(@NonNull Context context, String messageText2, String callText2, View.OnClickListener call, View.OnClickListener close) {
        this(context, R.style.dialog_full_transparent);
        this.messageText = messageText2;
        this.callText = callText2;
        this.callClickListener = call;
        this.closeClickListener = close;
    }

    public ChangePhoneErrorTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Null until the dialog has been shown once, because the view is looked up in onCreate.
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
            window.setLayout(-1, -1);
        }
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        this.callView = (TextView) findViewById(R.id.tv_call);
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        String str = this.messageText;
        // A null text keeps whatever the layout defines.
        if (str != null) {
            contentView.setText(str);
        }
        String str2 = this.callText;
        if (str2 != null) {
            this.callView.setText(str2);
        }
        View.OnClickListener onClickListener = this.callClickListener;
        // With a null listener the view gets no click handler. For the close icon this means the
        // dialog cannot be closed through it.
        if (onClickListener != null) {
            this.callView.setOnClickListener(onClickListener);
        }
        View.OnClickListener onClickListener2 = this.closeClickListener;
        if (onClickListener2 != null) {
            closeView.setOnClickListener(onClickListener2);
        }
    }
}
