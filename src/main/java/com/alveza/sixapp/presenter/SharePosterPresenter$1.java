package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.data.net.dto.PosterForShareDto;
import com.alveza.sixapp.entity.PosterInfo;

/**
 * Handles the share-message response for one poster position.
 */
class SharePosterPresenter$1 implements Continuation<PosterForShareDto, Object> {

    final SharePosterPresenter presenter;

    final PosterInfo info;
    final int position;

    SharePosterPresenter$1(SharePosterPresenter sharepostpresenter, PosterInfo posterinfo, int i) {
        presenter = sharepostpresenter;
        info = posterinfo;
        position = i;
    }

    @Override
    public Object then(Task<PosterForShareDto> task) throws Exception {
        PosterForShareDto shareDto = task.getResult();
        // When the response or its data is null, only the share count is shown and no image fetch
        // starts.
        if (shareDto != null && shareDto.data != null) {
            String posterUrl = shareDto.data.imageUrl;
            // Stored on info so the next non-forced sharePoster call can use the cached-image
            // path.
            info.sharedPosterUrl = posterUrl;
            presenter.popupView.showPoster(info, position);
            presenter.fetchImage(posterUrl, position);
        } else {
            presenter.popupView.showShareCount(position);
        }
        return null;
    }

}
