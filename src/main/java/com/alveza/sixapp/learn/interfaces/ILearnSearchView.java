/*
 * View contract for a search screen: shows or hides loading, shows an empty history state or
 * clears history, and lists the week's hot entries.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.learn.bean.dto.WeekHotDTO;

import java.util.List;

public interface ILearnSearchView extends IView {
    void showHistoryEmpty();
    void clearHistory();
    void showWeekHot(List<WeekHotDTO.WeekHot> hotList);
    void showLoading();
    void hideLoading();
}
