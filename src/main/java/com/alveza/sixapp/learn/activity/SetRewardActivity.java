/*
 * First step of setting a reward for a question. The user types an amount, 10 by default. A
 * watcher blocks amounts whose integer part is below 5 when they contain a dot, caps input at 1000
 * and trims it to two decimals. The right toolbar button checks the amount again against the range
 * 5 to 1000, adds it to the intent extras and opens the question-making screen. The screen closes
 * when a ViewDealEvent reports that the pay confirmation step is done.
 */
package com.alveza.sixapp.learn.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetRewardActivity extends ToolBarCommonActivity {

    private EditText rewardInput;
    private TextView rightButton;

    private String defaultReward = "10";
    /**
     * Intent extras passed on to the next screen; they are null when the intent carried none,
     * which rightAction handles.
     */
    private Bundle extras;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_set_reward);
        setTitle(R.string.set_reward);
        setLeftButtonText(R.string.cancel);
        setRightButtonText(R.string.next_step);
    }

    @Override
    protected void initial() {
        initViews();
        addRewardWatcher();
    }

    private void initViews(){
        extras = getIntent().getExtras();
        rightButton = (TextView)findViewById(R.id.btn_right);
        rewardInput = (EditText)findViewById(R.id.et_reward);
        rewardInput.setText(defaultReward);
        rewardInput.setSelection(defaultReward.length());
    }

    private void addRewardWatcher(){
        rewardInput.addTextChangedListener(new TextWatcher() {
            boolean isEditing;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rightButton.setEnabled(StringUtils.isNotEmpty(s.toString()));
                if(isEditing || s.length() == 0){
                    isEditing = false;
                    return;
                }

                String temp = s.toString();
                // Only decimals from 0 to 4 are caught here, as in "4.5"; whole numbers such as
                // "3" pass and are rejected later in rightAction.
                if(temp.startsWith(".")
                        || temp.startsWith("0.")
                        || temp.startsWith("1.")
                        || temp.startsWith("2.")
                        || temp.startsWith("3.")
                        || temp.startsWith("4.")){
                    // Guards the setText below, which re-enters this method; the nested call only
                    // resets the flag.
                    isEditing = true;
                    rewardInput.setText("");
                    rewardInput.setSelection("".length());
                    ToastUtils.toastMessageMiddle(SetRewardActivity.this, R.string.set_reward_limit1);
                    return;
                }


                double num = Double.parseDouble(temp);
                // Typing "1500" replaces the text with "1000".
                if(num > 1000){
                    isEditing = true;
                    rewardInput.setText("1000");
                    rewardInput.setSelection("1000".length());
                    ToastUtils.toastMessageMiddle(SetRewardActivity.this, R.string.set_reward_limit2);
                    return;
                }

                int posDot = temp.indexOf(".");
                // For "10.999", posDot is 2 and 2 < 3, so the text becomes "10.99".
                if(posDot >= 0 && posDot < temp.length() - 3){
                    isEditing = true;
                    temp = temp.substring(0, temp.indexOf(".")+3);
                    rewardInput.setText(temp);
                    rewardInput.setSelection(temp.length());
                }
            }
        });
    }

    @Override
    protected void rightAction() {
        float reward = Float.valueOf(rewardInput.getText().toString()) * 100 / 100;
        // Repeats the 5 to 1000 range, because the watcher lets whole numbers under 5 through.
        if(reward < 5){
            ToastUtils.toastMessageMiddle(this, R.string.set_reward_limit1);
            return;
        }else if(reward > 1000){
            ToastUtils.toastMessageMiddle(this, R.string.set_reward_limit2);
            return;
        }

        // With no incoming extras, a new Bundle is built with type 2; incoming extras are
        // forwarded as they are, plus the reward.
        if(extras == null){
            extras = new Bundle();
            extras.putInt("type", 2);
        }
        extras.putFloat("reward", reward);
        Router.forUrl(this, RouterConstants.buildUri("learn/question/make"))
                .appendBundle(extras)
                .navigate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent viewDealEvent){
        // Closes only on code 2 with message "PayConfirmActivity"; every other event is ignored.
        if(viewDealEvent.code ==2
                && StringUtils.isNotEmpty(viewDealEvent.message)
                && viewDealEvent.message.equals("PayConfirmActivity")){
            this.finish();
        }
    }

}
