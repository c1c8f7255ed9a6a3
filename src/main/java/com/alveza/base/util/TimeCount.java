/*
 * Runs a countdown on a button: while it ticks, the button is disabled and shows the seconds left,
 * and at the end it is re-enabled with retry text.
 */
package com.alveza.base.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private Button button;

    public TimeCount(Button btn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        button = btn;
    }

    /**
     * Stops any running countdown and restores the starting label.
     */
    public void initTimeCount() {
        cancel();
        button.setText("获取验证码");
        button.setEnabled(true);
    }

    @Override
    public void onFinish() {
        cancel();
        button.setText("重新获取");
        button.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59999 ms shows as 59.
        button.setText(millisUntilFinished / 1000 + "秒");
    }
}
