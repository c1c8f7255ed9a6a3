/*
 * Holds a user's share earnings summary as totals and counts read from snake_case JSON keys.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 用户版分享收益
 */

public class UserProfit {
    /**
     * The boxed Long fields become null when their key is absent, while the primitive long fields
     * fall back to 0.
     */
    @SerializedName("sum_commission")
    public Long sumCommission;      //累积收益

    @SerializedName("uid")
    public long uid;                  //用户id

    @SerializedName("total_customers")
    public long totalCustomer;

    @SerializedName("cur_month_commission")
    public long curMonthCommission;

    @SerializedName("expect_commission")
    public Long expectCommission;    //预估收益

    @SerializedName("wallet_money")
    public Long walletMoney; //可提现金额

    @SerializedName("total_trades")
    public long totalTrades;
}
