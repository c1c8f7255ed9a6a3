/*
 * Shows a header row as wide as the window that opens the plan index screen through the router
 * when its ll_plan area is tapped. Subclasses supply getCurrentCompanyId, which is read on each
 * tap.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public abstract class HomeHeadPlanView extends LinearLayout {
     public HomeHeadPlanView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_head_plan_head, this);
        initListeners();
        ViewUtils.setWidth(this, AndroidUtils.getWindowWidth(getContext()));
    }

    private void initListeners() {
        findViewById(R.id.ll_plan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The company id goes only into the traced event parameter; the routed URI is
                 // fixed and does not include it.
                 openVplan(String.valueOf(getCurrentCompanyId()));
            }
        });

    }

    @EventTrace(paramsK = "outer_channel",paramsV = "1001001213" ,value = "app-vplanlist-click")
    private void openVplan(@EventTraceParam("company_id") String companyId) {
            Router.forUrl(getContext(), RouterConstants.buildUri("plan/index?outer_channel=1001001213")).navigate();
    }

    /**
     * Called on every tap of ll_plan, so its value at that moment is the one that gets traced.
     */
    public abstract int getCurrentCompanyId();



}
