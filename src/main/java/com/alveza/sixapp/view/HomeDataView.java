/*
 * Callbacks through which the home screen is told to show loading, empty and refreshed states, the
 * ad banner or its removal, the tool list and the widget cards.
 */
package com.alveza.sixapp.view;

import com.alveza.sixapp.entity.AdImages;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.entity.HomeWidgetBean;

import java.util.List;

/**
 * The home screen's banner, tools and widgets.
 */
public interface HomeDataView {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void onDataRefreshed();

    void showAds(List<AdImages> imgList);

    void hideBanner();

    void showTools(List<HomeToolBean> tools);

    void showWidgets(List<HomeWidgetBean> cardList);
}
