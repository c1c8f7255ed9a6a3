/*
 * View that holds one poster per int type, so callers can replace, refresh or read back each one.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterInfo;

/**
 * 更多海报
 */
public interface IPosterLoadMore extends IView{

    void updatePoster(PosterInfo poster, int type);

    void refreshPosterItem(int type);

    PosterInfo getPoster(int type);
}
