/*
 * Runs a countdown on a TextView: ticks disable it and show the remaining whole seconds, the end
 * re-enables it with retry text, and initTimeCount resets it to the starting label.
 */
package com.alveza.base.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCountWithTextView extends CountDownTimer {
    private TextView textView;

    public TimeCountWithTextView(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public void initTimeCount() {
        cancel();
        textView.setText("获取验证码");
        textView.setEnabled(true);
    }

    @Override
    public void onFinish() {
        cancel();
        textView.setText("重新获取");
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Truncates to whole seconds, so 1500 ms remaining shows as 1.
        textView.setText(millisUntilFinished / 1000 + "秒");
    }
}
