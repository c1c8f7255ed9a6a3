package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the company calls: the company kinds, or the companies of one kind.
 */
public class Group {
    @SerializedName("company_types")
    private List<CompanyType> companyTypes;
    private List<Company> companies;

    public List<CompanyType> getCompanyTypes() {
        return companyTypes;
    }

    public List<Company> getCompanies() {
        return companies;
    }
}
