package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterInfo;

/**
 * Adds share, like, save, paging, toast and popup callbacks to PosterLoadView. position is the
 * index of the poster.
 */
public interface PosterFragmentLoadView extends PosterLoadView {
    void showShareInfo(String title, String url, String backUrl);

    void showPosterResult(PosterInfo posterInfo, int position);

    void updateLikeState(boolean isLike, int positon);

    void setSaveEnabled(boolean enabled);

    void onPosterSaved(PosterInfo posterInfo, int position);

    void setLoadMoreEnabled(boolean enabled);

    void setRefreshing(boolean refreshing);

    void showToast(String message);

    void showPopupMsg(PosterAdvQRCodeDTO.PopupMsg popupMsg);

    void showLoading();
}
