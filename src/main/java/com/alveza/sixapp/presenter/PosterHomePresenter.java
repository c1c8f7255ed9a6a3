/*
 * Fetches poster template categories and hands them to the poster screen's view. loadTemplates
 * clears the "new_poster" notices, starts the request and attaches TemplatesContinuation on the
 * UI-thread executor. That continuation shows either the template list or the empty view.
 * Separately, onEventMainThread pushes notice posters to the same view when a NoticeNewPosterEvent
 * carries state 1.
 */
package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.controller.PosterController;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewPosterEvent;
import com.alveza.sixapp.data.net.dto.PosterTemplateDto;
import com.alveza.sixapp.entity.PosterTemplate;
import com.alveza.sixapp.iview.PosterActivityView;
import com.alveza.sixapp.managers.NoticeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PosterHomePresenter extends NetBasePresenter {

    /**
     * Kept as the concrete PosterActivityView so the continuation can call showTemplates and
     * showEmptyView; the same object is also passed to the superclass.
     */
    PosterActivityView view;

    public PosterHomePresenter(PosterActivityView iView) {
        super(iView);
        this.view = iView;
    }


    public void loadTemplates() {
        NoticeManager.clearNotices(new String[]{"new_poster"});
        try {
            // If this call throws IOException no continuation is attached, so the view gets
            // neither templates nor the empty view.
            PosterController.fetchTemplatesCategories(-1).continueWith(
                    new TemplatesContinuation(this),
                    Task.UI_THREAD_EXECUTOR);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private PosterTemplateDto createSampleDto() {
        PosterTemplateDto posterTemplateDto = new PosterTemplateDto();

        List<PosterTemplate> posterTemplates = new ArrayList<PosterTemplate>();
        for (int i = 0; i < 5; i++) {
            PosterTemplate posterTemplate = new PosterTemplate();
            posterTemplate.code = i;
            posterTemplate.parentCode = i;
            posterTemplate.title = "xxxx";
            posterTemplates.add(posterTemplate);
        }
        posterTemplateDto.data = posterTemplates;
        return posterTemplateDto;
    }

    public void onEventMainThread(final NoticeNewPosterEvent event) {
        // Any other state value is ignored and the view is left unchanged.
        if (event.state == 1) {
            view.showNoticePosters(event.noticePosterDTO);
        }
    }

    /**
     * Static nested class that reaches the view only through the presenter reference passed to its
     * constructor.
     */
    static class TemplatesContinuation implements Continuation {
        final PosterHomePresenter presenter;

        TemplatesContinuation(PosterHomePresenter posterHomePresenter) {
            presenter = posterHomePresenter;
        }

        @Override
        public Object then(Task task) throws Exception {
            return handleTemplates(task);
        }

        public Void handleTemplates(Task<PosterTemplateDto> task) throws Exception {
            PosterTemplateDto posterTemplateDto = task.getResult();
            // A null DTO or a null data list shows the empty view; a non-null but empty list still
            // goes to showTemplates.
            if (posterTemplateDto != null && posterTemplateDto.data != null) {
                List<PosterTemplate> tpls = posterTemplateDto.data;
                presenter.view.showTemplates(tpls);
            } else {
                presenter.view.showEmptyView();
            }
            return null;
        }
    }
}
