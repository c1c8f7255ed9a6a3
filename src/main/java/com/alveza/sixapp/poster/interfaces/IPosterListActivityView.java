/*
 * Callbacks the poster list screen gets from PosterHomePresenter: a rotating search input word,
 * promotion info (null when the fetch failed) and today's custom remind.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.iview.IView;

/**
 * 海报系列页面组件
 */

public interface IPosterListActivityView extends IView {
    void showInputWord(SearchConfigDTO.InputWord inputWord);
    void showPromotion(PromotionInfoDTO.PromotionInfo data);
    void showCustomRemind(CustomRemind data);

}
