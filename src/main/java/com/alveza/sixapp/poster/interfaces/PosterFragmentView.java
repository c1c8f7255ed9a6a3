/*
 * Fragment contract: receives poster tags, opens one poster page by index and tag, and shows
 * poster lists, appending when isLoadMore is set.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterTagDTO;

import java.util.List;

public interface PosterFragmentView extends IView {
    void showPosterTags(List<PosterTagDTO.PosterTag> posterTags);

    void showPosterPage(int currentIndex, String tagId, String tagName);

    void showAllPosters(int tabIndex, AllPosterInfo posterInfo, boolean isLoadMore);

}
