/*
 * Contract for a presenter that switches between filter and list, reloads, handles activity
 * results, selects an insurance type with child position, stores filter names and opens search.
 */
package com.alveza.sixapp.product.presenter;

import android.content.Intent;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.InsuranceType;

public interface IProductContainerPresenter extends IXrkPresenter {

    void showFilter();

    void showList();

    void reload();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void selectInsuranceType(InsuranceType type, int childPosition);

    void setFilterNames(String ageRangesName, String companiesName);

    void openSearch();
}
