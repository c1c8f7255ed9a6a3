package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.data.net.dto.PosterTemplateDto;
import com.alveza.sixapp.entity.PosterTemplate;

import java.util.List;

/**
 * Continuation for the template fetch. It picks the templates view or the empty view.
 */
class PosterHomePresenter$1 implements Continuation {
    final PosterHomePresenter presenter;

    PosterHomePresenter$1(PosterHomePresenter posterhomepresenter) {
        presenter = posterhomepresenter;
    }

    @Override
    public Object then(Task task) throws Exception {
        return handleTemplates(task);
    }

    /**
     * A null DTO or null data shows the empty view. A non-null but empty list still goes to
     * showTemplates, not the empty view.
     */
    public Void handleTemplates(Task<PosterTemplateDto> task) throws Exception {
        PosterTemplateDto posterTemplateDto = task.getResult();
        if (posterTemplateDto != null && posterTemplateDto.data != null) {
            List<PosterTemplate> tpls = posterTemplateDto.data;
            presenter.view.showTemplates(tpls);
        } else {
            presenter.view.showEmptyView();
        }
        return null;
    }
}
