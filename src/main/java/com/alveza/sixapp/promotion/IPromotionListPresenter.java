/*
 * Presenter for one promotion list: loads a given type, then refreshes or loads more pages.
 */
package com.alveza.sixapp.promotion;

public interface IPromotionListPresenter extends IPromotionPresenter
{
    /**
     * @param type 类型
     */
    void loadPromotions(String type);

    /**
     * 刷新
     */
    void refresh();

    /**
     * 加载更多
     */
    void loadMore();
}
