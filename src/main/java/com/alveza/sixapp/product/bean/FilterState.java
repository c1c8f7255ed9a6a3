/*
 * Mutable holder for the product list's filter choices (region, keyword, company, filter type, age
 * range and category) plus two label candidates. All fields start null. getDisplayName and
 * isNameEmpty read the labels. isDefault and isAll test the choices against InsuranceType's ALL
 * and USED values.
 */
package com.alveza.sixapp.product.bean;

import com.alveza.base.util.StringUtils;

public class FilterState {
    private String region = null;
    private String keyword = null;
    private String company = null;
    private String filterType = null;
    private String ageRange = null;
    private String category = null;
    private String selectedName = null;
    private String fallbackName = null;

    public String getAgeRange() {
        return ageRange;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDisplayName() {
        // Prefers selectedName, then fallbackName, and falls back to the literal 筛选 when both are
        // null or empty. For example, an empty selectedName and a fallbackName of "重疾" give "重疾".
        return StringUtils.isNotEmpty(selectedName) ? selectedName : StringUtils.isNotEmpty(fallbackName) ? fallbackName : "筛选";
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isNameEmpty() {
        return StringUtils.isEmpty(selectedName) && StringUtils.isEmpty(fallbackName);
    }

    public boolean isDefault() {
        // True when filterType is neither ALL nor USED (null counts as neither) and company, age
        // range and category are all empty. Region and keyword are not checked, so type USED with
        // nothing else set is not default.
        return (!InsuranceType.ALL_VALUE.equals(filterType)) && (!InsuranceType.USED_VALUE.equals(filterType))
                && StringUtils.isEmpty(company) && StringUtils.isEmpty(ageRange) && StringUtils.isEmpty(category);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public boolean isAll() {
        // Unlike isDefault, requires filterType to be exactly ALL and region to be empty; keyword
        // is ignored. A fresh state with a null type is therefore default but not all.
        return InsuranceType.ALL_VALUE.equals(filterType) && StringUtils.isEmpty(ageRange)
                && StringUtils.isEmpty(category) && StringUtils.isEmpty(region)
                && StringUtils.isEmpty(company);
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }
}
