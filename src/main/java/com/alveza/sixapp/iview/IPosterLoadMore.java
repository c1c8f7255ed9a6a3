/*
 * View callbacks to replace, remove or read the poster at a list index.
 */
package com.alveza.sixapp.iview;

import com.alveza.sixapp.entity.PosterInfo;

public interface IPosterLoadMore extends IView {
    void updatePoster(PosterInfo posterInfo,int index);

    void removeItem(int index);

    PosterInfo getPoster(int index);
}
