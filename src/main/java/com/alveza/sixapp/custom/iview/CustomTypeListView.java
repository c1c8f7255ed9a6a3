/*
 * View callbacks, on top of NetView, for showing loading, a customer list, one customer's detail,
 * or an empty state.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.iview.NetView;

import java.util.List;

public interface CustomTypeListView extends NetView {
    void showLoading();

    void showCustomList(List<Custom> customList);

    void showCustomDetail(Custom custom);

    void showEmpty2();
}
