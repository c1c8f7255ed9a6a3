/*
 * Decides whether a share or save action should come with an advert, then opens the share dialog
 * through the view. It also sends share and advert-exposure reports and starts a video share.
 * getShareScene maps a share type to a scene, and getShareAdvUrl uses the scene to pick an advert
 * URL from the Adv config. shareWithAdvert fetches the advert list from that URL in the
 * background, then on the UI thread chooses whether the dialog opens, when it opens and with which
 * advert. The view comes from setView and may be null, in which case the dialog calls are skipped.
 */
package com.alveza.sixapp.promotion.presenter;

import android.app.Activity;
import android.text.TextUtils;

import bolts.Task;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.MaterialShareRequest;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.managers.AdvDialogManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.promotion.interfaces.IPromotionShareView;

public class PromotionSharePresenter {
    /**
     * Set only through setView; it is null until then, and every dialog call checks it first.
     */
    private IPromotionShareView view;

    /**
     * The report is sent and then left alone: the background task's result and any failure are
     * never looked at.
     */
    public void reportMaterialShare(MaterialShareRequest request) {
        Task.callInBackground(() -> {
            ServiceManager.fetchService(ReaderStore.class).postMaterialShare(request);
            return null;
        });
    }

    public void setView(IPromotionShareView view) {
        this.view = view;
    }

    /**
     * Reads the advert URL for a scene from the Adv config. It returns null when the config is
     * missing, when the field is empty, or when the scene is not 1 to 6. Scenes 5 and 6 read the
     * same video-save field.
     */
    private String getShareAdvUrl(int scene) {
        switch (scene) {
            case 1:
                if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().PosterShareAdv)) {
                    return Adv.getInstance().getConfig().PosterShareAdv;
                }
                return null;
            case 2:
                if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().PromotionLinkShareAdv)) {
                    return Adv.getInstance().getConfig().PromotionLinkShareAdv;
                }
                return null;
            case 3:
                if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().PromotionPhotoShareAdv)) {
                    return Adv.getInstance().getConfig().PromotionPhotoShareAdv;
                }
                return null;
            case 4:
                if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().PromotionMultipleSaveAdv)) {
                    return Adv.getInstance().getConfig().PromotionMultipleSaveAdv;
                }
                return null;
            case 5:
            case 6:
                if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().PromotionVideoSaveAdv)) {
                    return Adv.getInstance().getConfig().PromotionVideoSaveAdv;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The three share overloads all end in shareWithAdvert and pass false for each flag they do
     * not take.
     */
    public void share(int shareType) {
        shareWithAdvert(shareType, false, false, false);
    }

    public void share(int shareType, boolean isSaveMore) {
        shareWithAdvert(shareType, false, false, isSaveMore);
    }

    public void share(int shareType, boolean isAuth, boolean isSaveVideo) {
        shareWithAdvert(shareType, isAuth, isSaveVideo, false);
    }

    public void shareWithAdvert(int shareType, boolean isAuth, boolean isSaveVideo, boolean isSaveMore) {
        int shareScene = getShareScene(shareType, isSaveMore);
        // The URL is looked up before the -1 check. For scene -1, getShareAdvUrl falls to its
        // default and returns null, so the early return below is reached without side effects.
        String url = getShareAdvUrl(shareScene);
        if (shareScene == -1) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            // save scenes still open the dialog without an advert
            if (shareScene == 4 || shareScene == 5 || shareScene == 6) {
                if (null != view) {
                    view.showShareDialog(shareScene, isAuth, isSaveVideo, null);
                }
            }
            // Share scenes 1 to 3 with no advert URL return here without opening any dialog.
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(url, null)).continueWith(task1 -> {
            AdvDto advDto = task1.getResult();
            // Only the first entry of the list is used. A faulted task, a missing body, an empty
            // list or a null first entry leaves advertisement and frequency null.
            boolean success = !task1.isFaulted() && null != advDto && null != advDto.data && !advDto.data.isEmpty() && null != advDto.data.get(0);
            Advertisement advertisement = success ? advDto.data.get(0) : null;
            Advertisement.Frequency frequency = success ? advertisement.advFrequency : null;
            // Type 1 counts as a popup and type 2 as dynamic. Any other type, or no advert at all,
            // is neither.
            boolean isShowPopup = null != advertisement && advertisement.type == 1;
            boolean isShowDynamic = null != advertisement && advertisement.type == 2;
            if (isShowPopup) {
                // The scene's commit count goes up before canDisplay is asked on the next line, so
                // that check runs after the increment.
                AdvDialogManager.incrementCommitCount(shareScene);
            }
            // A dynamic advert always gets its dialog; otherwise AdvDialogManager decides from the
            // scene and the frequency. When the dialog is shown, it opens 2000 ms later. For
            // example, scene 2 with a type 2 advert opens the dialog after two seconds with that
            // advert.
            if (isShowDynamic || AdvDialogManager.canDisplay(shareScene, frequency)) {
                final Advertisement finalAdvertisement = advertisement;
                TaskExecutor.scheduleTaskOnUiThread(2000L, () -> {
                    // The view is read again when the delayed block runs, so a view set to null
                    // during the wait gets no call.
                    if (null != view) {
                        view.showShareDialog(shareScene, isAuth, isSaveVideo, finalAdvertisement);
                    }
                });
            } else if (shareScene == 4 || shareScene == 5 || shareScene == 6) {
                if (null != view) {
                    view.showShareDialog(shareScene, isAuth, isSaveVideo, null);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void reportAdvExposure(long advId) {
        // The exposure is posted in the background, and its result and any failure are not
        // checked.
        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).postAdvExposure(advId));
    }

    /**
     * Builds a video share through ShareProxy and limits the platforms to the video list before
     * sharing. All of this runs on the calling thread.
     */
    public void shareVideo(Activity activity, String title, String description, String iconUrl, String requestUrl, SensorsShareData shareData) {
        ShareProxy shareProxy = new ShareProxy(activity);
        shareProxy.setMediaContent(title, description, iconUrl, requestUrl, null, ShareProxy.ShareType.VIDEO, shareData, true, true);
        shareProxy.setPlatform2(SharePlatForm.getShareVideoPlatForms());
        shareProxy.share();
    }

    // Maps a share type to the advert scene used by getShareAdvUrl; -1 when the type has none.
    public int getShareScene(int type, boolean isSaveMore) {
        // Example: type 8 gives scene 6 when isSaveMore is true and 5 otherwise, type 10 gives 4,
        // type 3 gives 2, and type 11 falls to -1.
        switch (type) {
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
                return 2;
            case 6:
                return 3;
            case 8:
                if (isSaveMore) {
                    return 6;
                } else {
                    return 5;
                }
            case 10:
                return 4;
            default:
                return -1;
        }
    }
}
