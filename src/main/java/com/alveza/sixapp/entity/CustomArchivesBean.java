/*
 * Holds a customer's archive summary: the number of current (valid) policies, a list of follow-up
 * records, and one policy. The setter's own doc describes that policy as the latest one. No values
 * are derived here.
 */
package com.alveza.sixapp.entity;

import java.util.ArrayList;

/**
 * 客户保单对象-简要
 */
public class CustomArchivesBean {
    // 客户现有保单（有效保单）
    private int policies_amount;
    private ArrayList<Follows> follows_historys;
    private InsuranceBean policy;

    public ArrayList<Follows> getFollows_historys() {
        return follows_historys;
    }

    public int getPolicies_amount() {
        return policies_amount;
    }

    public InsuranceBean getPolicy() {
        return policy;
    }

    public void setFollows_historys(ArrayList<Follows> follows_historys) {
        this.follows_historys = follows_historys;
    }

    public void setPolicies_amount(int policies_amount) {
        this.policies_amount = policies_amount;
    }

    /**
     * 最新的保单（现有保单）
     *
     * @param policy
     */
    public void setPolicy(InsuranceBean policy) {
        this.policy = policy;
    }
}
