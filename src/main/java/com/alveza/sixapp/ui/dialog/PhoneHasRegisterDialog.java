/*
 * Full-screen dialog showing a message with a call action and a close icon, where the text and
 * both click handlers come only from the four-argument constructor and are bound to the views in
 * onCreate.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;

public class PhoneHasRegisterDialog extends Dialog {
    private TextView contentText;
    private TextView callText;
    private ImageView closeView;
    private String content;
    private View.OnClickListener callListener;
    private View.OnClickListener closeListener;
    private Context context;

    public PhoneHasRegisterDialog(@NonNull Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public PhoneHasRegisterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The other constructors leave content and both listeners null, so onCreate keeps whatever the
     * layout defines.
     */
    public PhoneHasRegisterDialog(@NonNull Context context, String content, View.OnClickListener callListener, View.OnClickListener closeListener) {
        this(context, R.style.dialog_full_transparent);
        this.context = context;
        this.content = content;
        this.callListener = callListener;
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_has_register);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        contentText = (TextView) findViewById(R.id.tv_content);
        callText = (TextView) findViewById(R.id.tv_call);
        closeView = (ImageView) findViewById(R.id.iv_close);

        // Each value is applied only when it was given.
        if (content != null) {
            contentText.setText(content);
        }
        if (callListener != null) {
            callText.setOnClickListener(callListener);
        }
        if (closeListener != null) {
            // The icon has no handler of its own, so the caller's listener must dismiss the dialog
            // itself.
            closeView.setOnClickListener(closeListener);
        }
    }
}
