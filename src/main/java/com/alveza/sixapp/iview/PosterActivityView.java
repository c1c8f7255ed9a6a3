/*
 * View contract for a poster screen: show templates, show notice posters, or show an empty state.
 */
package com.alveza.sixapp.iview;

import com.alveza.sixapp.data.net.dto.NoticePosterDTO;
import com.alveza.sixapp.entity.PosterTemplate;

import java.util.List;

public interface PosterActivityView extends IView {
    void showTemplates(List<PosterTemplate> templates);

    void showNoticePosters(List<NoticePosterDTO> noticePosters);

    void showEmptyView();
}
