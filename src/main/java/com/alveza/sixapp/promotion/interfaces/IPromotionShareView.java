/*
 * Single callback for opening a share dialog with the given type, options and advertisement.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.entity.Advertisement;

public interface IPromotionShareView {
    void showShareDialog(int shareType, boolean shareLandingEnable, boolean showVideo, Advertisement adv);
}
