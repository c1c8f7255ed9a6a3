/*
 * Counts down on a Button: while running it is disabled and shows the whole seconds left, and on
 * finishing it gets its retry label back and becomes clickable.
 */
package com.alveza.sixapp.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private Button button;

    public TimeCount(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        cancel();
        button.setText("重新获取");
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division drops the fraction, so 59,600 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

}
