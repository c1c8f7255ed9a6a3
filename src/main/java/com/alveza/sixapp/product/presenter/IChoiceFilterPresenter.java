/*
 * Contract for the filter-screen presenter: single-select and multi-toggle of age and company
 * options, restoring and querying comma-separated id selections, and confirming the result.
 */
package com.alveza.sixapp.product.presenter;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.FilterCondition;

public interface IChoiceFilterPresenter extends IXrkPresenter {

    void selectAge(FilterCondition.Age age, boolean selected);

    void selectCompany(FilterCondition.Company company, boolean checked);

    void restoreSelection(String age, String company);

    boolean isAgeSelected(String age);

    void toggleAge(FilterCondition.Age age, boolean b);

    void toggleCompany(FilterCondition.Company company, boolean b);

    boolean isCompanySelected(String company);

    /**
     * Takes a comma-separated id string; ChoiceFilterPresenter treats null or empty as an empty
     * selection.
     */
    void setAgeSelection(String age);

    boolean isAgeSelectionEmpty();

    boolean isCompanySelectionEmpty();

    void setCompanySelection(String company);

    void confirmSelection();
}
