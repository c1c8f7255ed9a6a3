/*
 * Confirmation dialog for a reward: the user picks one of two payment rows, each with a checkbox,
 * and confirms the amount. The two checkboxes act as a radio pair. Checking one unchecks the other
 * and sets rewardType to 1 for alipayCheck or 2 for wechatCheck. Confirm passes rewardType and the
 * amount to the listener without dismissing; cancel dismisses. The views exist only after
 * onCreate, so setRewardAmount and setWechatVisible work only once the dialog has been created,
 * for example after show().
 */
package com.alveza.sixapp.learn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class RewardDialog extends Dialog
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;

    private CheckBox alipayCheck;
    private CheckBox wechatCheck;

    /**
     * The amount shown in the title and passed back on confirm; it is 0 until setRewardAmount is
     * called.
     */
    private float rewardAmount;
    /**
     * 1 when alipayCheck is checked and 2 when wechatCheck is checked; it is 0 before onCreate,
     * which checks alipayCheck and so sets it to 1.
     */
    private int rewardType;
    private TextView titleView;

    private TextView confirmButton;
    private TextView cancelButton;

    private OnRewardTypeSelectListener listener;

    public RewardDialog(Context context, OnRewardTypeSelectListener listener) {
        super(context, R.style.TransparentDialog);

        this.listener = listener;
    }

    public void setRewardAmount(float rewardAmount) {
        this.rewardAmount = rewardAmount;

        // Float concatenation prints a whole amount with one decimal, so 5 shows as "5.0".
        // titleView is null until onCreate has run, so this must be called after that.
        titleView.setText("确认赞赏" + this.rewardAmount + "元？");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_lecture);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.tv_title);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_zfb);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wx);

        alipayCheck = (CheckBox) findViewById(R.id.cb_zfb);
        wechatCheck = (CheckBox) findViewById(R.id.cb_wx);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        alipayCheck.setOnCheckedChangeListener(this);
        wechatCheck.setOnCheckedChangeListener(this);

        // Checked after the listeners are attached, so onCheckedChanged fires and sets the default
        // rewardType of 1.
        alipayCheck.setChecked(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked changes state. Unchecking the other box re-enters this
        // method with isChecked false and matches neither branch, so the calls do not loop.
        if (buttonView == alipayCheck && isChecked) {
            rewardType = 1;
            wechatCheck.setChecked(false);
        } else if (buttonView == wechatCheck && isChecked) {
            rewardType = 2;
            alipayCheck.setChecked(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zfb:
                // Tapping a row checks its box and clears the other; onCheckedChanged then updates
                // rewardType.
                alipayCheck.setChecked(true);
                wechatCheck.setChecked(false);
                break;
            case R.id.rl_wx:
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(true);
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    // Confirm does not dismiss the dialog; it only reports the current choice and
                    // amount.
                    listener.onRewardTypeSelect(rewardType, rewardAmount);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnRewardTypeSelectListener {
        void onRewardTypeSelect(int rewardType, float rewardAmount);
    }

    /**
     * Returns this for chaining. Before onCreate, wechatLayout is null and the call has no effect.
     */
    public RewardDialog setWechatVisible(boolean visible) {
        if (wechatLayout != null) {
            wechatLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
