package com.alveza.sixapp.iview;

import com.alveza.sixapp.entity.CardItemData;

import java.util.List;

/**
 * View fed by a paged card list, with a separate path for failures.
 */
public interface CardFragmentView extends IView {

    /**
     * refreshType is the page that failed (1 is a refresh); errorCode as LoadHelper.resolveCode
     * gives it, errorMsg the text to show.
     */
    void onLoadError(int refreshType, String errorCode, String errorMsg);

    /**
     * A page of cards; isLast is true when this page was the last one.
     */
    void onCardsLoaded(int refreshType, List<CardItemData> data, boolean isLast);

    /**
     * Cards read from the cache, or null when nothing is cached.
     */
    void onMoreCardsLoaded(List<CardItemData> data);

}
