/*
 * SwipeActivity subclass that logs lifecycle steps and sets transition animations. Starting
 * another activity plays a left-in enter animation with this activity held still, and coming back
 * through onRestart plays right-in and right-out.
 */
package com.alveza.sixapp.ui.extend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.R;

public class BaseFrameActivity extends SwipeActivity {
    /**
     * Taken from BaseActivity rather than this class, so every subclass logs under that one tag,
     * with its own class name in the message.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();

    protected void playExitAnimation() {
        // The incoming activity does not move while the leaving one slides out to the right.
        overridePendingTransition(R.anim.anim_none, R.anim.activity_right_out);
    }

    protected void playEnterAnimation() {
        // The new activity slides in with activity_left_in while this one stays put.
        overridePendingTransition(R.anim.activity_left_in, R.anim.anim_none);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onCreate()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onDestory");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onPause");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onPostCreate()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onRestart");
        // Set on every restart from the stopped state, after super.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onStop");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition must follow the start call, so it comes after super.
        playEnterAnimation();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        playEnterAnimation();
    }
}
