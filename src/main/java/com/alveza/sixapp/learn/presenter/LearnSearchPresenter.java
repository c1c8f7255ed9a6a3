/*
 * Fetches the weekly hot list for the search screen in the background and hands it to the view on
 * the UI thread, passing null when the request fails or returns nothing.
 */
package com.alveza.sixapp.learn.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.dto.WeekHotDTO;
import com.alveza.sixapp.learn.interfaces.ILearnSearchView;

import java.util.concurrent.Callable;

public class LearnSearchPresenter {

    private ILearnSearchView view;

    public LearnSearchPresenter(ILearnSearchView view) {
        this.view = view;
    }

    public void loadWeekHot() {
        if (view == null) return;
        Task.callInBackground(
                new Callable<WeekHotDTO>() {
                    @Override
                    public WeekHotDTO call() throws Exception {
                        return ServiceManager.fetchService(LearnStore.class).getWeekHot();
                    }
                }
        ).continueWith(new Continuation<WeekHotDTO, Void>() {
            @Override
            public Void then(Task<WeekHotDTO> task) throws Exception {
                if (view == null) return null;
                WeekHotDTO dto = task.getResult();
                // A failure or a null result still calls showWeekHot, with null, so each request
                // that finds a view ends in exactly one showWeekHot call.
                if (!task.isFaulted() && dto != null) {
                    view.showWeekHot(dto.data);
                } else {
                    view.showWeekHot(null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
