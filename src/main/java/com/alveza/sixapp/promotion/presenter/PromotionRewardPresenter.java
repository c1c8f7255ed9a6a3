/*
 * Runs the paid-reward flow for a promotion and keeps the state of the current order between
 * calls. The constructor fetches a tips text. postRewardOrder creates an order and, on success,
 * shows the payment dialog and stores the order context. checkRewardOrder later looks up that
 * stored order and shows success or failure with the stored context. clearRewardOrder resets the
 * context; the view is set separately and may be null, so every view call is guarded.
 */
package com.alveza.sixapp.promotion.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.promotion.bean.PromotionOrderResultDTO;
import com.alveza.sixapp.promotion.bean.PromotionOrderStatusDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardTipsDTO;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.promotion.interfaces.IPromotionRewardView;
import com.alveza.sixapp.promotion.widget.PromotionRewardSuccessDialog;

import java.util.concurrent.Callable;

public class PromotionRewardPresenter {
    /**
     * Order type sent with reward orders and passed on to the payment dialog.
     */
    public static final int TYPE_REWARD = 1;

    private IPromotionRewardView view;
    /**
     * Null until the tips fetch succeeds with non-empty content, so early getRewardTips calls
     * return null.
     */
    private String rewardTips;

    private String orderId;
    private String productId;
    private SensorsPromotionData sensorsData;
    private int rewardPosition;
    private int rewardIndex;
    private PromotionRewardSuccessDialog.OnRewardSuccessClickListener rewardClickListener;

    public PromotionRewardPresenter() {
        fetchRewardTips();
    }

    private void fetchRewardTips() {
        // No executor is given to continueWith, so rewardTips is assigned without being posted to
        // the UI thread.
        Task.callInBackground(new Callable<PromotionRewardTipsDTO>() {
            @Override
            public PromotionRewardTipsDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPromotionRewardTips();
            }
        }).continueWith(new Continuation<PromotionRewardTipsDTO, Object>() {
            @Override
            public Object then(Task<PromotionRewardTipsDTO> task) throws Exception {
                PromotionRewardTipsDTO info = task.getResult();
                boolean hasTips = !task.isFaulted() && info != null && info.data != null && StringUtils.isNotEmpty(info.data.content);
                rewardTips = hasTips ? info.data.content : null;
                return null;
            }
        });
    }

    public void setView(IPromotionRewardView view) {
        this.view = view;
    }

    public String getRewardTips() {
        return rewardTips;
    }

    /**
     * An order counts as present once a successful postRewardOrder has stored a non-empty order
     * number.
     */
    public boolean hasOrder() {
        return StringUtils.isNotEmpty(orderId);
    }

    public void showRewardResult() {
        // The dialog shows only while an order is stored.
        if (!hasOrder()) {
            return;
        }
        if (view != null) {
            view.showRewardDialog(sensorsData);
        }
    }

    public void postRewardOrder(final String promotionId, final int adapterPosition, final String productId,
                                final SensorsPromotionData data, final int promotionIndex,
                                final PromotionRewardSuccessDialog.OnRewardSuccessClickListener onRewardSuccessClickListener) {
        Task.callInBackground(new Callable<PromotionOrderResultDTO>() {
            @Override
            public PromotionOrderResultDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class)
                        .postPromotionOrderOfReward(promotionId, productId, TYPE_REWARD);
            }
        }).continueWith(new Continuation<PromotionOrderResultDTO, Object>() {
            @Override
            public Object then(Task<PromotionOrderResultDTO> task) throws Exception {
                PromotionOrderResultDTO info = task.getResult();
                // Success needs a non-empty pay URL; the order number itself is not checked.
                boolean hasOrder = !task.isFaulted() && info != null && info.data != null && StringUtils.isNotEmpty(info.data.payUrl);

                if (!hasOrder) {
                    if (view != null) {
                        view.hideRewardDialog();
                    }
                } else {
                    if (view != null) {
                        view.showRewardSuccessDialogFull(info.data.payUrl, TYPE_REWARD, data, productId, adapterPosition, promotionIndex, onRewardSuccessClickListener);
                    }
                }

                // All order context is set together on success and cleared together on failure,
                // with -1 positions as in clearRewardOrder. This keeps checkRewardOrder tied to
                // the latest order.
                orderId = hasOrder ? info.data.orderNo : null;
                PromotionRewardPresenter.this.productId = hasOrder ? productId : null;
                sensorsData = hasOrder ? data : null;
                rewardClickListener = hasOrder ? onRewardSuccessClickListener : null;
                rewardPosition = hasOrder ? adapterPosition : -1;
                rewardIndex = hasOrder ? promotionIndex : -1;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void clearRewardOrder() {
        orderId = null;
        productId = null;
        sensorsData = null;
        rewardClickListener = null;
        rewardPosition = -1;
        rewardIndex = -1;
    }

    public void checkRewardOrder() {
        Task.callInBackground(new Callable<PromotionOrderStatusDTO>() {
            @Override
            public PromotionOrderStatusDTO call() throws Exception {
                // orderId is read when the task runs; after clearRewardOrder or a failed order it
                // is null.
                return ServiceManager.fetchService(PosterStore.class).checkPromotionRewardOrder(orderId);
            }
        }).continueWith(new Continuation<PromotionOrderStatusDTO, Object>() {
            @Override
            public Object then(Task<PromotionOrderStatusDTO> task) throws Exception {
                PromotionOrderStatusDTO data = task.getResult();
                // An error shows the loading state again; status 1 shows the success dialog with
                // the stored context, and any other status shows a "pay_fail" message.
                boolean hasError = task.isFaulted() || data == null || data.data == null;

                if (hasError) {
                    if (view != null) {
                        view.showRewardLoading();
                    }
                } else if (data.data.status == 1) {
                    if (view != null) {
                        view.showRewardSuccessDialog(sensorsData, productId, rewardPosition, rewardIndex, rewardClickListener);
                    }
                } else {
                    if (view != null) {
                        view.showRewardMessage(sensorsData, "pay_fail", productId);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
