/*
 * Caches four customer list counts in PreferenceManager under keys suffixed with the current
 * account's ssoid, so each account keeps its own figures. getCacheCustomCount reads them into a
 * new object. setCustomCount copies another object's counts into this one and writes them back.
 * Both need AccountManager to hold an account.
 */
package com.alveza.sixapp.custom.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;

public class CustomCount {
    public int clueCount;
    public int contractCount;
    public int potentialCount;
    public int recentCount;

    public CustomCount(){

    }

    public static CustomCount getCacheCustomCount(){
        CustomCount customCount = new CustomCount();
        customCount.clueCount = PreferenceManager.getIntData("custom_clue_count_" + AccountManager.getInstance().getAccount().ssoid);
        customCount.contractCount = PreferenceManager.getIntData("custom_contract_count_" + AccountManager.getInstance().getAccount().ssoid);
        customCount.potentialCount = PreferenceManager.getIntData("custom_potential_count_" + AccountManager.getInstance().getAccount().ssoid);
        customCount.recentCount = PreferenceManager.getIntData("custom_recent_count_" + AccountManager.getInstance().getAccount().ssoid);
        return customCount;
    }

    /**
     * Stores each count both in this object and in preferences. The key prefixes must match
     * getCacheCustomCount exactly; for example, the clue count lives under custom_clue_count_
     * followed by the ssoid.
     */
    public void setCustomCount(CustomCount customCount){
        clueCount = customCount.clueCount;
        PreferenceManager.setData("custom_clue_count_" + AccountManager.getInstance().getAccount().ssoid, clueCount);
        contractCount = customCount.contractCount;
        PreferenceManager.setData("custom_contract_count_" + AccountManager.getInstance().getAccount().ssoid, contractCount);
        potentialCount = customCount.potentialCount;
        PreferenceManager.setData("custom_potential_count_" + AccountManager.getInstance().getAccount().ssoid, potentialCount);
        recentCount = customCount.recentCount;
        PreferenceManager.setData("custom_recent_count_" + AccountManager.getInstance().getAccount().ssoid, recentCount);
    }

    public CustomCount(int clueCount, int contractCount, int potentialCount, int recentCount) {
        this.clueCount = clueCount;
        this.contractCount = contractCount;
        this.potentialCount = potentialCount;
        this.recentCount = recentCount;
    }
}
