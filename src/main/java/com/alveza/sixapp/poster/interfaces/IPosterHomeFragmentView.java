/*
 * Poster home view: PosterHomePresenter hands it the fetched template list, or a resolved error
 * code when the fetch yields none.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.poster.bean.PosterTemplate;

import java.util.List;

public interface IPosterHomeFragmentView extends IView{
    void showTemplates(List<PosterTemplate> templates);

    void showLoadError(String resolveCode);

    BaseLoadController getLoadController();
}
