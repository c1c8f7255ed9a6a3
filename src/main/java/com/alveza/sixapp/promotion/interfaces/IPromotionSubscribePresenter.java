/*
 * Presenter behind the followed-publishers list; PromotionSubscribeFragment builds it with itself
 * as the view, calls loadSubscribeList and loadMore, and hands it to the adapter.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.promotion.bean.PromotionSubscribeCacheAction;

public interface IPromotionSubscribePresenter {

    /**
     * Subscribe actions can be queued with cacheSubscribeAction and the queue checked with
     * isCacheEmpty.
     */
    boolean isCacheEmpty();

    void cacheSubscribeAction(PromotionSubscribeCacheAction action);

    void fetchPromotionSubscribe(int page, int refreshType);

    void subscribeAt(int position);

    void loadSubscribeList();

    void release();

    void subscribeAction(String stakeholderId, String source, int flag, int position, int pushFlag, boolean simple);

    void unsubscribeAction(String stakeholderId, String source, int flag, int position, int pushFlag, boolean simple);

    void subscribe(int position, String stakeholderId, String stakeholderType, int pushFlag, int flag, int from);

    void loadMore();

    void refreshSubscribe();

    boolean isNoMore();

    boolean isSubscribing();
}
