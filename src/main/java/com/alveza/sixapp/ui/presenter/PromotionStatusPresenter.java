/*
 * Reads and updates one promotion switch through UserStore, each as a Bolts background call whose
 * result reaches the IPromotionStatusView on the UI thread. Failures are never shown as errors:
 * loading reports false, and updating reports whether the server accepted the change.
 */
package com.alveza.sixapp.ui.presenter;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;
import com.alveza.sixapp.ui.interfaces.IPromotionStatusView;

public class PromotionStatusPresenter {

    private IPromotionStatusView view;

    public PromotionStatusPresenter(IPromotionStatusView view) {
        this.view = view;
    }

    public void loadPromotionSwitches() {
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchPromotionSwitches(3))
                .continueWith(task -> {
                    PromotionSwitchesDTO promotionSwitchesDTO = task.getResult();
                    boolean hasData = !(task.isFaulted() || promotionSwitchesDTO == null);
                    // Starts as off, so a fault, a null response or null data all show the switch
                    // off; only productSettingStatus 1 shows it on.
                    boolean promotionStatus = false;
                    if (hasData && promotionSwitchesDTO.data != null) {
                        promotionStatus = promotionSwitchesDTO.data.productSettingStatus == 1;
                    }
                    if (view != null) {
                        view.showPromotionStatus(promotionStatus);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    public void updatePromotionSwitch(final int status) {
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).postPromotionSwitches(3, status, null))
                .continueWith(task -> {
                    BaseResponse baseResponse = task.getResult();

                    // Success needs a retCode that starts with "2": "200" passes true, while an
                    // empty code or "400" passes false, whatever status was requested.
                    boolean hasData = !(task.isFaulted() || baseResponse == null ||
                            StringUtils.isEmpty(baseResponse.retCode) || !baseResponse.retCode.startsWith("2"));
                    if (view != null) {
                        // setPromotionEnabled gets whether the update succeeded, not the new value
                        // of the switch.
                        view.setPromotionEnabled(hasData);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
