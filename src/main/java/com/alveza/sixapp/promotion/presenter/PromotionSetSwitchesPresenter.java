/*
 * Fetches a visiting card and the promotion switches side by side on background threads, and hands
 * both to the view together on the UI thread. It also posts changed switches back.
 * loadPromotionData joins the two fetches with whenAll, so the view gets both parts in one
 * UI-thread callback. saveSwitches sends one update and tells the view through setSwitchEnabled
 * whether it went through. The view is fixed in the constructor.
 */
package com.alveza.sixapp.promotion.presenter;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.VisitingCardDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;
import com.alveza.sixapp.promotion.interfaces.IPromotionSetSwitchesView;

import java.util.ArrayList;
import java.util.List;

public class PromotionSetSwitchesPresenter {
    private IPromotionSetSwitchesView view;

    public PromotionSetSwitchesPresenter(IPromotionSetSwitchesView view) {
        this.view = view;
    }

    public void loadPromotionData() {
        // Both fetches start here at once and run side by side; neither waits for the other before
        // it starts.
        Task<VisitingCardDTO> visitingCardTask = Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPromotionVisitingCard());
        Task<PromotionSwitchesDTO> switchesTask = Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchPromotionSwitches(1));
        List<Task<?>> tasks = new ArrayList<>();
        tasks.add(visitingCardTask);
        tasks.add(switchesTask);
        // Each part is judged on its own. It needs its own task not to be faulted and a non-null
        // result, so one missing part does not hide the other.
        Task.whenAll(tasks).continueWith(combinedTask -> {
            VisitingCardDTO result1 = visitingCardTask.getResult();
            boolean success1 = !visitingCardTask.isFaulted() && null != result1;
            PromotionSwitchesDTO result2 = switchesTask.getResult();
            boolean success2 = !switchesTask.isFaulted() && null != result2;

            if (null != view) {
                view.showVisitingCard(success1 ? result1.visitingCard : null);
                view.showSwitches(success2 ? result2.data : null);
            }
            // The last argument is true only when both parts failed, so the load controller treats
            // the screen as empty only when neither the card nor the switches came back. For
            // example, a faulted card fetch with good switches gives false.
            LoadHelper.handleTask(switchesTask, view.getLoadController(), success1 || success2 ? false : true);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void saveSwitches(PromotionSwitches promotionSwitches) {
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).postPromotionSwitches(1, -1, promotionSwitches)).continueWith(task -> {
            if (null != view) {
                BaseResponse result = task.getResult();
                // A save counts as successful only when the task did not fault, a response came
                // back, and its retCode is non-empty and starts with "2". For example, "200"
                // passes, while "500" or an empty code does not.
                boolean success = !task.isFaulted() && null != result && StringUtils.isNotEmpty(result.retCode) && result.retCode.startsWith("2");
                view.setSwitchEnabled(success);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
