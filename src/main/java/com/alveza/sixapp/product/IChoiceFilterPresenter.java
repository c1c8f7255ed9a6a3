/*
 * Lists what the filter screen may ask of its presenter. This covers confirming, picking items
 * either one at a time or several at once, setting preset comma-separated ids, and querying them.
 */
package com.alveza.sixapp.product;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.FilterCondition;

public interface IChoiceFilterPresenter extends IXrkPresenter {
    void confirm();
    void setAgeSelected(FilterCondition.Age age, boolean selected);
    void setCompanySelected(FilterCondition.Company company, boolean selected);

    void setAgeRanges(String ageRanges);
    void applyFilter(String ageRanges, String companies);
    void selectAge(FilterCondition.Age age, boolean selected);
    void selectCompany(FilterCondition.Company company, boolean selected);

    void setCompanies(String companies);
    boolean isAgeRangesEmpty();

    boolean isAgeRangeSelected(String ageRange);

    boolean isCompanySelected(String company);

    boolean isCompaniesEmpty();
}
