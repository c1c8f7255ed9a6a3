/*
 * Screen contract the subject detail presenter drives after each page load. It covers refresh and
 * load-more stops, poster and promotion lists, the subject header, empty and header visibility,
 * and paging flags.
 */
package com.alveza.sixapp.material.interfaces;

import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.promotion.bean.Promotion;

import java.util.List;

public interface MaterialSubjectDetailView {

    boolean isFragmentVisible();

    void setRefreshTime(long currentTimeMillis);

    void showPosters(List<PosterInfo> posterList);

    void showPromotions(List<Promotion> promotionList);

    void showSubjectInfo(MaterialSubject subjectInfo);

    void setShowEmpty(boolean showEmpty);

    BaseLoadController getLoadController();

    void stopLoadMore();

    void hidePosterEmptyView();

    boolean isPosterEmptyShown();

    void setNoMoreData(boolean b);

    void setHeaderVisible(boolean b);

    void appendPosters(List<PosterInfo> posterList);

    void setHasMorePosters(boolean b);

    boolean hasPromotionView();

    void clearPromotions();

    void appendPromotions(List<Promotion> promotionList);

    void setPosterTotal(int posterTotal);

    void replacePosters(List<PosterInfo> posterList);

    void stopRefresh();

    /**
     * addFlag is true after the page holding the poster loaded and false after a failed load;
     * relativeIndex is the overall poster position.
     */
    void updatePosterAt(boolean addFlag, int relativeIndex, PosterInfo info);

    boolean isPosterVisible();

    boolean isFinishing();

}
