/*
 * Presenter for the product container: it loads insurance types, handles a type chosen at a
 * position, and receives activity results.
 */
package com.alveza.sixapp.product;

import android.content.Intent;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.InsuranceType;

public interface IProductContainerPresenter extends IXrkPresenter {
    void loadData();
    void onInsuranceTypeSelected(InsuranceType insuranceType, int position);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
