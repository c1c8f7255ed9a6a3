/*
 * Pages through one category's material subjects, 20 per request, into a MaterialSubjectView. Both
 * public loaders go through loadSubjects, which fetches in the background and applies the result
 * on the UI thread. currentPage holds the last page that loaded, so a failed next page is retried
 * with the same number.
 */
package com.alveza.sixapp.material.presenter;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.MaterialSubjectDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.material.interfaces.MaterialSubjectView;

public class MaterialSubjectListPresenter {

    private final MaterialSubjectView view;
    private final int categoryId;
    private int currentPage;

    public MaterialSubjectListPresenter(int categoryId, MaterialSubjectView view) {
        this.categoryId = categoryId;
        this.view = view;
    }

    public void loadFirstPage() {
        loadSubjects(categoryId, 1);
    }

    public void loadNextPage() {
        loadSubjects(categoryId, currentPage + 1);
    }

    public void loadSubjects(final int categoryId, final int pageNo) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).getMaterialSubjects(categoryId, false, pageNo, 20)).continueWith(task -> {
            // There is no null check on view here, so the constructor needs a non-null view.
            if (view.isFinishing()){
                return null;
            }
            view.onRefreshComplete();
            view.showEmpty();
            MaterialSubjectDTO dto = task.getResult();
            if (dto != null && !task.isFaulted()) {
                currentPage = pageNo;
                if (pageNo == 1) {
                    view.setItems(dto.subjectList);
                    view.setRefreshTime(System.currentTimeMillis());
                } else {
                    view.appendItems(dto.subjectList);
                }
                // A response total of at least 20 counts as having more; e.g. 20 does, 19 does
                // not.
                boolean hasMoreData = dto.total >= 20;
                view.setEmptyVisible(hasMoreData);
                view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                view.setHasMore(!hasMoreData);

            }
            // Runs after both success and failure; getItems() must be non-null here because
            // isEmpty is called on it without a check.
            LoadHelper.handleOptions(new LoadHelper.Options(task, view.getLoadController(), view.getItems().isEmpty()).setUseCustomEmptyText(true).setEmptyText("暂无专题，敬请期待"));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

}
