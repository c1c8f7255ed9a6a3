/*
 * Poster list fragment view: it receives tags with a position, category text for a tag id and a
 * new-today count, and can replace one poster item by position, optionally notifying.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterTagDTO;

import java.util.List;

public interface IPosterListFragmentView extends IView {

    void showTags(List<PosterTagDTO.PosterTag> tags, int position);

    void showCategoryInfo(int tagId, String point, String desc);

    void showTodayNewCount(int count);

    void updatePosterItem(int position, AllPosterInfo posterInfo, boolean notify);

}
