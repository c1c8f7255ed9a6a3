/*
 * Gson-mapped filter options: a list of age ranges and a list of insurance companies, each entry
 * holding an id and a name. getAgeRanges and getCompanies build a new wrapper on each call around
 * the same parsed list, without copying it. A change to either list therefore shows through every
 * wrapper.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterCondition {
    @SerializedName("age_ranges")
    public List<Age> ageRanges;

    @SerializedName("companies")
    public List<Company> companies;

    public AgeRanges getAgeRanges(){
        return new AgeRanges(ageRanges);
    }

    public Companies getCompanies(){
        return new Companies(companies);
    }

    public class Age{
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    public class Company{
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    public class AgeRanges{
        public List<Age> ageRanges;
        AgeRanges(List<Age> ageRanges){
            this.ageRanges = ageRanges;
        }
    }

    public class Companies{
        public List<Company> companies;

        Companies(List<Company> companies){
            this.companies = companies;
        }
    }
}
