/*
 * Generic view contract for a paged list screen of IViewData items, receiving items to replace or
 * append, page counts, progress and load failures.
 */
package com.alveza.sixapp.iview;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

import java.util.List;

public interface ZdbHomeView<VD extends IViewData> extends IView {
    void updateProgress(int finish, int total);

    void showItems(List<VD> data, boolean isAppend);

    void finishRefresh();

    void setTotalPages(int totalNum);

    void onPageLoaded();

    void onLoadFailed(int page);

    void onFilterClick(int position, int hotIndex);
}
