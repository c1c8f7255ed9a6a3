/*
 * Callbacks the promotion home presenter uses to draw its screen: promotion info, categories,
 * search title, hint, hot words and a poster popup.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;

import java.util.List;

public interface IPromotionHomeView extends IView {
    BaseLoadController getLoadController();

    void showPromotionInfo(PromotionInfoDTO.PromotionInfo promotionInfo);

    void showCategories(List<PromotionCategoriesDTO.Category> categories);

    void showSearchTitle(String text);

    void showSearchHint(SearchConfigDTO.InputWord inputWord);

    void showHotWords(List<String> hotWords);

    /**
     * The callback travels with the popup data for the view to use with the dialog.
     */
    void showPosterPopup(PosterOrMaterialPopupDTO.PosterOrMaterialPopup popup, DialogLevelCallBack callBack);
}
