/*
 * Fetches the visiting card and the promotion switches side by side, and keeps the latest results
 * in static fields that every instance shares and the static getters read. When both fetches
 * finish, the UI-thread continuation overwrites both fields, setting a field to null when its
 * fetch failed. It posts an update event only when both fetches succeeded. isWaterMarkReady is
 * true only while both fields hold values.
 */
package com.alveza.sixapp.promotion.presenter;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.VisitingCardDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;
import com.alveza.sixapp.promotion.event.PromotionWaterMarkUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PromotionWaterMarkPresenter {
    /**
     * The fields are static, so each load replaces what any earlier instance stored; they are
     * written only in the continuation of loadWaterMarkData.
     */
    private static PromotionSwitches promotionSwitches;
    private static VisitingCard visitingCard;

    public static PromotionSwitches getSwitches() {
        return promotionSwitches;
    }

    public static VisitingCard getVisitingCard() {
        return visitingCard;
    }

    public static boolean isWaterMarkReady() {
        return null != visitingCard && null != promotionSwitches;
    }

    public void loadWaterMarkData() {
        Task<VisitingCardDTO> visitingCardTask = Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPromotionVisitingCard());
        Task<PromotionSwitchesDTO> switchesTask = Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchPromotionSwitches(1));
        List<Task<?>> tasks = new ArrayList<>();
        tasks.add(visitingCardTask);
        tasks.add(switchesTask);
        Task.whenAll(tasks).continueWith(combinedTask -> {
            VisitingCardDTO result1 = visitingCardTask.getResult();
            boolean success1 = !visitingCardTask.isFaulted() && null != result1;
            PromotionSwitchesDTO result2 = switchesTask.getResult();
            boolean success2 = !switchesTask.isFaulted() && null != result2;
            // A failed fetch clears the earlier value instead of keeping it, so isWaterMarkReady
            // can turn false after a reload.
            visitingCard = success1 ? result1.visitingCard : null;
            promotionSwitches = success2 ? result2.data : null;
            if (success1 && success2) {
                EventBus.getDefault().post(new PromotionWaterMarkUpdateEvent());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
