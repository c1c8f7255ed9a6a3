/*
 * Presenter for a product list that loads by title and category, optionally narrowed by age range
 * and company. It also handles keywords, reloads, refresh toggling and product selection.
 */
package com.alveza.sixapp.product;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.Product;

public interface IProductListPresenter extends IXrkPresenter {
    String getCategory();

    void selectProduct(Product product);
    void setKeyword(String keyword);

    void loadProducts(String title, String category);
    void loadProductsWithFilter(String title, String category, String ageRange, String company);

    void setRefreshEnabled(boolean isRefreshing);

    void reloadProducts();
}
