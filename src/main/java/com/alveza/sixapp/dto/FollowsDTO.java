/*
 * Groups a policies_amount count, a list of Follows records and one InsuranceBean policy.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.Follows;
import com.alveza.sixapp.entity.InsuranceBean;

import java.util.ArrayList;

public class FollowsDTO {
    /**
     * An int kept apart from the list; nothing here keeps it equal to the size of
     * follows_historys.
     */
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

    /**
     * Stores the caller's ArrayList reference itself, so later changes to that list show through
     * getFollows_historys.
     */
    public void setFollows_historys(ArrayList<Follows> follows){
        this.follows_historys = follows;
    }

    public void setPolicies_amount(int policies){
        this.policies_amount = policies;
    }

    public void setPolicy(InsuranceBean bean){
        this.policy = bean;
    }
}
