/*
 * Copies the reward fields out of a reward callback Bundle into a read-only holder whose getters
 * return them unchanged.
 */
package com.alveza.ad.model;

import android.os.Bundle;

//解析激励回调 Bundle 中传递的 extra 参数

public class RewardBundleModel {
    private int errorCode;
    private String errorMsg;
    private String rewardName;
    private int rewardAmount;
    private float rewardPropose;

    /**
     * Each field is read once here. A missing key yields Bundle's default, which is 0 for ints, 0f
     * for the float and null for strings, and a null bundle throws.
     */
    public RewardBundleModel(Bundle bundle) {
        errorCode = bundle.getInt("reward_extra_key_error_code");
        errorMsg = bundle.getString("reward_extra_key_error_msg");
        rewardName = bundle.getString("reward_extra_key_reward_name");
        rewardAmount = bundle.getInt("reward_extra_key_reward_amount");
        rewardPropose = bundle.getFloat("reward_extra_key_reward_propose");

    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
