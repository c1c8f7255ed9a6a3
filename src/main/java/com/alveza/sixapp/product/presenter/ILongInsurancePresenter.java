/*
 * Contract for a long-insurance list presenter: paged loading by category, refresh and load-more,
 * a floating advert, and a WeChat availability flag.
 */
package com.alveza.sixapp.product.presenter;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface ILongInsurancePresenter extends IXrkPresenter {

    void refresh();

    void loadProducts(int type, int size, int page, String category);

    void showFloatAdvert(String url, String link, String advId);

    void loadMore();

    void changeCategory(String category);

    boolean isWeChatAvailable();
}
