/*
 * Two-button confirmation dialog. The constructors store the title, content, optional confirm
 * label and width flag, and onCreate copies them onto the dialog_back_tips layout. Each button
 * click goes to a TipsListener and then dismisses the dialog. The fields must be set before the
 * dialog is first shown, because onCreate reads them only then.
 */
package com.alveza.sixapp.learn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private TipsListener listener;
    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;
    private String confirmText;
    private TextView confirmView;
    private boolean fullWidth;

    /**
     * Adds the full-width flag and a custom confirm label on top of the four-argument constructor,
     * which applies the dialogButtom theme.
     */
    public TipsDialog(Context context,boolean fullWidth ,String title, String content, String confirmText, TipsListener listener) {
        this(context, title, content, listener);
        this.fullWidth = fullWidth;
        this.confirmText = confirmText;
    }

    public TipsDialog(Context context, String title, String content, TipsListener listener) {
        this(context, R.style.dialogButtom);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_tips);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.btn_confirm);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // An empty title leaves the title view as the layout declares it. Text is trimmed, so " Hi
        // " shows as "Hi".
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title.trim());
            titleView.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(content)) {
            contentView.setText(content.trim());
        }

        // Stretches the confirm button across the dialog's width.
        if (fullWidth) {
            ViewGroup.LayoutParams params = confirmView.getLayoutParams();
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            confirmView.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the buttons do nothing and do not dismiss the dialog. With a
        // listener, the callback runs before dismiss.
        if (listener == null) return;

        switch (v.getId()) {
            case R.id.btn_cancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.btn_confirm:
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface TipsListener {
        void onCancel();

        void onConfirm();
    }
}
