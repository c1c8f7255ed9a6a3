/*
 * Extends PosterLoadView with what a poster page needs: share details, per-position results and
 * like state, enabling saves and reporting them, toasts and popup messages, loading indicators,
 * toggles for upload, name editing and the ad QR code, join and birthday flags, and the QR code's
 * draw completion and tips.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterInfo;

public interface PosterFragmentLoadView extends PosterLoadView {
    void showShareInfo(String title, String url, String backUrl);

    void showPosterResult(PosterInfo posterInfo, int position);

    void updateLikeState(boolean isLike, int positon);

    void setSaveEnabled(boolean enabled);

    void onPosterSaved(PosterInfo posterInfo, int position);

    void showToast(String message);

    void showPopupMsg(PosterAdvQRCodeDTO.PopupMsg popupMsg);

    void showLoading();

    void showPosterLoading(int position);

    void setUploadVisible(boolean visible);

    void setEditNameVisible(boolean visible);

    /** A poster of a running activity the user has not joined yet can be joined by uploading. */
    void updateJoinState(boolean joinable, int posterId);

    void setBirthdayPoster(boolean birthdayPoster);

    void setJoined(boolean joined);

    void setAdvQrCodeVisible(boolean visible);

    void onAdvQrCodeDrawn(String userId, String posterId, String activityId);

    void showAdvQrCodeTips(String tips);
}
