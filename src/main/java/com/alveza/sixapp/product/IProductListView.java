/*
 * Product list view built on IRefreshView of Product. It adds authentication details, a single
 * product, an advertisement header, refresh and load-more switches, and empty and no-more-data
 * states.
 */
package com.alveza.sixapp.product;

import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.product.bean.Product;

import java.util.List;

public interface IProductListView extends IRefreshView<Product>{
    void showAuthentication(AuthenticatedDTO.Data data);
    void showProduct(Product product);

    void showAdvertisements(List<Advertisement> advertisement);
    void setHeaderVisible(boolean visible);

    /**
     * Reports whether a refresh is running and whether it succeeded.
     */
    void setRefreshState(boolean isRefreshing, boolean isSuccess);

    void showEmpty();

    void setLoadMoreEnabled(boolean enable);

    void setRefreshEnabled(boolean enable);

    void setNoMoreData(boolean noMore);

    void refreshAdapter();

    boolean isLoading();

    BaseLoadController getLoadController();

    void onLoadComplete();
}
