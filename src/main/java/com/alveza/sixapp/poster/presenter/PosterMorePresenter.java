/*
 * Fetches the more-posters lists for the given templates on a background thread and reports back
 * on the UI thread. When a view is attached, it shows only non-empty data. It then posts a
 * PosterLoadEvent(0) and lets LoadHelper update the load controller from the task and from whether
 * data was shown.
 */
package com.alveza.sixapp.poster.presenter;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.PosterMoreListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.poster.bean.PosterMoreList;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.poster.event.PosterLoadEvent;
import com.alveza.sixapp.poster.interfaces.IPosterMoreListFragmentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PosterMorePresenter {

    private IPosterMoreListFragmentView moreListView;

    public PosterMorePresenter(IPosterMoreListFragmentView moreListView) {
        this.moreListView = moreListView;
    }

    public void loadMorePosters(final List<PosterTemplate> data) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterMoreList(data)).continueWith(task -> {
            PosterMoreListDTO posterMoreListDTO = task.getResult();
            boolean showData = !task.isFaulted() && posterMoreListDTO != null && posterMoreListDTO.data != null
                    && !posterMoreListDTO.data.isEmpty();
            // With a null view nothing happens: the event is not posted and the load controller is
            // not updated.
            if (moreListView != null) {
                if (showData) {
                    moreListView.showMoreLists(posterMoreListDTO.data);
                }
                EventBus.getDefault().post(new PosterLoadEvent(0));
                LoadHelper.handleTask(task, moreListView.getLoadController(), showData);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
