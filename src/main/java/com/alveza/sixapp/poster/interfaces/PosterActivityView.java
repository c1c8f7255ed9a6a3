/*
 * View contract for a poster screen. Callers push into it the title, the poster templates, the
 * advertisements, the clock info or an error message. It also hands back its BaseLoadController so
 * callers can drive loading state.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.poster.bean.PosterClockInfoDTO;
import com.alveza.sixapp.poster.bean.PosterTemplate;

import java.util.List;

public interface PosterActivityView extends IView {
    void showTitle(String title);

    void showTemplates(List<PosterTemplate> posterTemplates);

    void showErrorMessage(String msg);

    void showAdvertisements(List<Advertisement> advertisement);

    void showClockInfo(PosterClockInfoDTO clockInfoDTO);

    BaseLoadController getLoadController();
}
