/*
 * Operations the company picker presenter offers: keyword search, list reload and recording a
 * chosen company.
 */
package com.alveza.sixapp.plan;

import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.presenter.IXrkPresenter;

public interface IChoiceCompanyPresenter extends IXrkPresenter {
    void search(String keyword);
    void loadCompanies();

    void selectCompany(Company company);

}
