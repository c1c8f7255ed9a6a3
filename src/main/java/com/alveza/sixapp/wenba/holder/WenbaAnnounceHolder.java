/*
 * Shows one announcement row. bindData puts the announcement's title into the text view found in
 * initViews and makes the whole row open the announcement's link through Router when tapped, with
 * the tap also recorded for the analytics helper.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;

public class WenbaAnnounceHolder extends BaseHolder<WenbaAnnouncement> {
    private TextView announcementText;

    public WenbaAnnounceHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        announcementText=(TextView) itemView.findViewById(R.id.tv_announcement);
    }

    @Override
    public void bindData(int position, WenbaAnnouncement data, IActionListener actionListener) {
        announcementText.setText(data.getTitle());
        // The listener is set anew on every bind and replaces the one from the row's previous
        // item, so a recycled row always opens the link of the announcement it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openAnnounce(data.getLinkUrl());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            // The EventTrace annotation, with the link tagged as its to parameter, sits on this
            // helper rather than on onClick; the helper only hands the link to Router and
            // navigates.
            @EventTrace("app-iask-gonggaoclick")
            private void openAnnounce(@EventTraceParam("to") String link){
                Router.forUrl(getContext(),link).navigate();
            }
        });
    }
}
