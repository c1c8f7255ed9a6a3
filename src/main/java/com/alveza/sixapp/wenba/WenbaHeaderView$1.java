package com.alveza.sixapp.wenba;

import android.view.View;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;

class WenbaHeaderView$1 implements View.OnClickListener {

    final WenbaHeaderView headerView;

    WenbaHeaderView$1(WenbaHeaderView view) {
        this.headerView = view;
    }

    /**
     * Traces the banner click with the target url and the page position before routing.
     */
    @EventTrace("app-iask-bannerclick")
    private void onClickAd(@EventTraceParam("to") String url, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        Router.forUrl(headerView.getContext(), url).navigate();
    }

    @Override
    public void onClick(View v) {
        // Every banner page must carry its link under R.id.url and an Integer plain tag, because
        // unboxing a missing tag throws.
        String url = (String) v.getTag(R.id.url);
        int position = (Integer) v.getTag();
        // Pages without a url do nothing and are not traced.
        if (StringUtils.isNotEmpty(url)) {
            onClickAd(url, position);
        }
    }
}
