package com.alveza.sixapp.iview;

import com.alveza.sixapp.entity.CardItemData;

import java.util.List;

/**
 * View fed by a paged card list, with a separate path for failures.
 */
public interface CardFragmentView extends IView {

    void showLoadFailed(int code, String msg, String url);

    /**
     * cacheData tells the view the items came from a cache, not a fresh load.
     */
    void showCards(int pageNo, List<CardItemData> items, boolean cacheData);

    void appendCards(List<CardItemData> items);

}
