/*
 * Dialog view for the poster home: PosterHomePresenter sends it a questionnaire URL, or a popup
 * with a callback whose onDialogDismiss continues the popup chain.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.iview.IView;

public interface PosterHomeDialogView extends IView{
    void showPopupUrl(String url);

    void showPopup(PosterOrMaterialPopupDTO.PosterOrMaterialPopup data, DialogLevelCallBack back);
}
