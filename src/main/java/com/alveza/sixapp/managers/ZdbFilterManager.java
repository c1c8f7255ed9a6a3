/*
 * Keeps one process-wide set of three filter lists, created lazily with double-checked locking.
 * Setters refill the existing lists in place, so a list reference obtained from a getter stays
 * valid and sees later updates, and callers that change a returned list change the shared state.
 */
package com.alveza.sixapp.managers;

import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.ZdbAge;
import com.alveza.sixapp.entity.ZdbInsurancesType;

import java.util.ArrayList;
import java.util.List;

public class ZdbFilterManager {
    /**
     * Volatile so other threads never see a partly built instance under double-checked locking.
     */
    private volatile static ZdbFilterManager instance = null;
    private List<ZdbInsurancesType> insurancesTypes = new ArrayList<>();
    private List<Company> companies = new ArrayList<>();
    private List<ZdbAge> ages = new ArrayList<>();

    public static ZdbFilterManager getInstance() {
        if (instance == null) {
            synchronized(ZdbFilterManager.class) {
                if (instance == null) {
                    instance = new ZdbFilterManager();
                }
            }
        }
        return instance;
    }

    public List<ZdbInsurancesType> getInsurancesTypes() {
        return insurancesTypes;
    }

    public void setInsurancesTypes(List<ZdbInsurancesType> insurancesTypes) {
        // A null argument is treated as empty, so the stored list is simply cleared; the other
        // setters do the same.
        if (insurancesTypes == null) {
            insurancesTypes = new ArrayList<>();
        }
        this.insurancesTypes.clear();
        this.insurancesTypes.addAll(insurancesTypes);
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Company> companies) {
        if (companies == null) {
            companies = new ArrayList<>();
        }
        this.companies.clear();
        this.companies.addAll(companies);
    }

    public List<ZdbAge> getAges() {
        return ages;
    }

    public void setAges(List<ZdbAge> ages) {
        if (ages == null) {
            ages = new ArrayList<>();
        }
        this.ages.clear();
        this.ages.addAll(ages);
    }

}
