/*
 * Tip view driven by PosterListScrollTipsPresenter, which sets each tip's text and toggles its
 * visibility.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.iview.IView;

public interface IPosterListFragmentTipsView extends IView {

    void setScrollTip(String text);

    void setUpdateTip(String text);

    void setUpdateTipVisible(boolean visible);

    void setScrollTipVisible(boolean visible);

}
