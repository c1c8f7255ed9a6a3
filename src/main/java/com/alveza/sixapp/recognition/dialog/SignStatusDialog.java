/*
 * Shows the result of a recognition attempt in a dialog that closes only through its buttons. The
 * caller builds it with a StatusListener, then calls showStatus to pick the success or failure
 * image and layout. Each click dismisses the dialog first, then forwards one callback to the
 * listener if one was given.
 */
package com.alveza.sixapp.recognition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * @desc 识别结果弹框
 */
public class SignStatusDialog extends Dialog implements View.OnClickListener {
    private FrescoImageView statusImage;
    private LinearLayout failLayout;
    private LinearLayout successLayout;

    private StatusListener listener;

    public SignStatusDialog(Context context, StatusListener listener) {
        // Chains to the private constructor so the dialogButtom theme is set before setContentView
        // inflates the layout that every findViewById below depends on.
        this(context, R.style.dialogButtom);
        setContentView(R.layout.dialog_sign_status);
        statusImage = (FrescoImageView) findViewById(R.id.fiv_status);
        failLayout = (LinearLayout) findViewById(R.id.ll_fail);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        View cancel = findViewById(R.id.tv_cancel);
        View again = findViewById(R.id.tv_again);
        cancel.setOnClickListener(this);
        again.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        // Together with onKeyDown consuming the back key, this leaves the buttons as the user's
        // only way to close the dialog.
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        // Only the cancel and retry views are passed to the tracking method. The confirm view gets
        // a click listener but no tracking call.
        analyAppClick(context, cancel, "", "", "");
        analyAppClick(context, again, "", "", "");
    }

    private SignStatusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Body is supplied by the SensorsTrace aspect
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type) {

    }

    /**
     * Each branch dismisses before checking the listener, so the dialog still closes when it was
     * built with a null listener.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_cancel:
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onCancel();
            break;
        case R.id.tv_again:
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onRetry();
            break;
        case R.id.tv_ok:
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onConfirm();
            break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not close the dialog. Other keys go to
        // the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows exactly one of the two layouts: true shows the success layout and drawable, false
     * shows the failure ones.
     */
    public void showStatus(boolean isSuccess) {
        statusImage.loadImage("", isSuccess ?
                              R.drawable.pic_cl_recognition_success :
                              R.drawable.pic_cl_recognition_fail);
        failLayout.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        successLayout.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    public interface StatusListener {
        void onRetry();

        void onCancel();

        void onConfirm();
    }
}
