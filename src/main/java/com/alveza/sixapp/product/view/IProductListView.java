/*
 * Contract for a product list screen built on IView. It covers loading, refresh and load-more
 * state, empty and error views, and the visibility of the header, advertisement and top elements.
 * It also takes advertisement data.
 */
package com.alveza.sixapp.product.view;

import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.product.bean.Product;

import java.util.List;

public interface IProductListView extends IView {

    BaseLoadController getLoadController();

    void addProduct(Product product);

    /**
     * setProducts, appendProducts and getProducts use raw Lists, so element types are not checked
     * at compile time; addProduct is the typed path.
     */
    void setProducts(List products);

    void setLoading(boolean b);

    void setLoadingState(boolean isLoading, boolean loadMore);

    void onRefreshComplete();

    void appendProducts(List products);


    void setLoadMoreVisible(boolean b);

    List getProducts();

    void setNoMoreData(boolean isLoadMoreEnd);

    void hideEmpty();

    void setHeaderVisible(boolean b);

    void showError();

    void setEmptyVisible(boolean b);

    void hideError();

    void setFooterVisible(boolean b);

    boolean isFinishing();

    void showNoNetwork();

    void onLoadComplete();

    void setRefreshTime(long l);

    void setAdvVisible(boolean b);

    void setTopVisible(boolean b);

    void setAdvertisements(List<Advertisement> advertisements);

}
