/*
 * A Gson model of the company-list response: the "data" object holds two lists, "hot_companies"
 * and "all_companies", each parsed into Company objects. Either list, or data itself, stays null
 * when the response leaves it out, so each must be checked before use.
 */
package com.alveza.sixapp.plan.model;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.Company;

import java.util.List;

/**
 * The companies a plan can be made for: the hot ones and all others.
 */
public class CompaniesDTO extends BaseResponse {

    @SerializedName("data")
    private Companies data;

    public Companies getData() {
        return data;
    }

    public void setData(Companies data) {
        this.data = data;
    }

    /**
     * A static nested class, so Gson can create it without an enclosing CompaniesDTO instance.
     */
    public static class Companies {
        @SerializedName("hot_companies")
        private List<Company> hotCompanies;
        @SerializedName("all_companies")
        private List<Company> allCompanies;

        public List<Company> getHotCompanies() {
            return hotCompanies;
        }

        public void setHotCompanies(List<Company> hotCompanies) {
            this.hotCompanies = hotCompanies;
        }

        public List<Company> getAllCompanies() {
            return allCompanies;
        }

        public void setAllCompanies(List<Company> allCompanies) {
            this.allCompanies = allCompanies;
        }
    }
}
