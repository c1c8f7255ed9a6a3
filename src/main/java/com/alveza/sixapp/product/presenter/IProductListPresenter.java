/*
 * Contract for a paged product-list presenter: reloading by category, sort key, age ranges and
 * companies, loading more, sort order, and opening a product.
 */
package com.alveza.sixapp.product.presenter;

import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.product.bean.Product;

public interface IProductListPresenter extends IXrkPresenter {

    void loadMore();

    void setLoading(boolean load);

    void reloadProducts(String category, String sortKey, String ageRanges, String companies);

    void setSortOrder(String sortKey, String key);

    boolean hasMore();

    String getSortKey();

    void setCategory(String category);

    void openProduct(Product item);
}
