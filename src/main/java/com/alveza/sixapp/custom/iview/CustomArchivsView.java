/*
 * Lists what a customer archive screen must offer: showing the customer and its follow list, tab
 * selection, and the loading, empty, error and refresh-complete states.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.iview.IView;

import java.util.List;

public interface CustomArchivsView extends IView {
    void  showCustom(Custom response) ;
    void selectTab(int position);
    void showLoading(boolean refresh);
    void showFollows(List<Follow> tracks);
    void showEmpty();
    void showError();
    void onRefreshComplete();
    void hideEmpty();
}
