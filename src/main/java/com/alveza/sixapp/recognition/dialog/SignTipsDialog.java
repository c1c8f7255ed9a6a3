/*
 * Shows a two-button prompt that neither the back key nor an outside touch can close. Each button
 * dismisses the dialog and then reports which one was pressed through the DoubleListener, unless
 * that listener is null. The public constructor sets the dialogButtom theme through the private
 * one before the layout is inflated.
 */
package com.alveza.sixapp.recognition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;

/**
 * @desc 提示弹框
 */
public class SignTipsDialog extends Dialog implements View.OnClickListener {
    private DoubleListener listener;

    public SignTipsDialog(Context context, DoubleListener listener) {
        this(context, R.style.dialogButtom);
        setContentView(R.layout.dialog_sign_tips);
        View topBtn = findViewById(R.id.btn_top);
        View bottomBtn = findViewById(R.id.btn_bottom);
        topBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        // Both buttons are registered with the tracking method, each with three empty parameter
        // values.
        analyAppClick(context, topBtn, "", "", "");
        analyAppClick(context, bottomBtn, "", "", "");
    }

    private SignTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Body is supplied by the SensorsTrace aspect
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type) {

    }

    /**
     * Dismissal comes first in both branches, so a null listener still leaves the dialog closed.
     * The top button maps to onTopClick and the bottom button to onBottomClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_top:
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onTopClick();
            break;
        case R.id.btn_bottom:
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onBottomClick();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the prompt open until a button is pressed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface DoubleListener {
        void onTopClick();

        void onBottomClick();
    }
}
