package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.data.net.dto.PostersInfoDto;

/**
 * Handles one page response and clears that page's in-flight mark first.
 */
class PosterPresenter$1 implements Continuation<PostersInfoDto, Object> {

    final PosterPresenter presenter;
    final Integer page;

    PosterPresenter$1(PosterPresenter posterpresenter, Integer integer) {
        presenter = posterpresenter;
        page = integer;
    }

    @Override
    public Object then(Task<PostersInfoDto> task) throws Exception {
        // Cleared before the result is checked, so failed pages can be retried.
        presenter.requestedPages.remove(page);
        PostersInfoDto infoDto = task.getResult();
        if (infoDto.isOk) {
            // The last-page flag is true when data or posters is null or holds fewer than 12
            // entries. For example, 7 posters ends paging. A final page of exactly 12 does not.
            presenter.view.showPosters(page, infoDto.data, infoDto.data == null || infoDto.data.posters == null || infoDto.data.posters.size() < PosterPresenter.PAGE_SIZE);
        } else {
            // Any non-ok response reports a fixed error message for this page.
            presenter.view.showError(page, "加载失败，请稍后再试");
        }
        return null;
    }

}
