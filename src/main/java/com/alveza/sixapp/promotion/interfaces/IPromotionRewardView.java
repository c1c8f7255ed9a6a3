/*
 * Reward dialogs a promotion screen can show: plain or titled, a message, a loading state, hiding,
 * and two success dialogs.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.promotion.widget.PromotionRewardSuccessDialog;

public interface IPromotionRewardView {
    void showRewardDialog(SensorsPromotionData putSensorsData);

    void showRewardDialogWithTitle(SensorsPromotionData promotionData, String title);

    void showRewardMessage(SensorsPromotionData putSensorsData, String title, String text);

    void showRewardLoading();

    void hideRewardDialog();

    /**
     * Both success variants take a click listener; this one adds share title, side-slip and points
     * values, the other a picture URL and style codes.
     */
    void showRewardSuccessDialog(SensorsPromotionData sensorsData, String shareTitle, int isSideSlip, int pointsText, PromotionRewardSuccessDialog.OnRewardSuccessClickListener onRewardSuccessClickListener);

    void showRewardSuccessDialogFull(String picUrl, int showStyle, SensorsPromotionData sensorsData, String stakeholderId, int bgChannel, int stat,
                                     PromotionRewardSuccessDialog.OnRewardSuccessClickListener onRewardSuccessClickListener);
}
