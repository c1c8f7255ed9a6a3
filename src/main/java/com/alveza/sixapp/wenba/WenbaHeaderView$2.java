package com.alveza.sixapp.wenba;

import android.view.View;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;

class WenbaHeaderView$2 implements View.OnClickListener {

    /**
     * Bound per row, so each row opens the link of its own announcement.
     */
    final WenbaAnnouncement announcement;
    final WenbaHeaderView headerView;

    WenbaHeaderView$2(WenbaHeaderView view, WenbaAnnouncement wenbaAnnouncement) {
        this.headerView = view;
        this.announcement = wenbaAnnouncement;
    }

    /**
     * Traces the announcement click with its link as the target, then routes to that link.
     */
    @EventTrace("app-iask-gonggaoclick")
    private void openLink(@EventTraceParam("to") String url) {
        Router.forUrl(this.headerView.getContext(), url).navigate();
    }

    @Override
    public void onClick(View v) {
        openLink(this.announcement.getLinkUrl());
    }
}
