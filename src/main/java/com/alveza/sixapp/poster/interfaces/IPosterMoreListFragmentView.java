/*
 * View for the more-posters list: PosterMorePresenter feeds it non-empty results and drives its
 * load controller. It does not extend IView.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.poster.bean.PosterMoreList;

import java.util.List;

public interface IPosterMoreListFragmentView {
    void showMoreLists(List<PosterMoreList> moreLists);
    void onEmptyData();

    BaseLoadController getLoadController();
}
