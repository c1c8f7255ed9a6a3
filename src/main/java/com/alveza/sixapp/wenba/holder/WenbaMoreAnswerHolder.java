/*
 * Row with no views of its own. Its only job is to report a tap on the whole row as a UserAction
 * with code 3, carrying the row position and its data.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.bean.UserAction;

public class WenbaMoreAnswerHolder extends BaseHolder {
    public WenbaMoreAnswerHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindData(int position, IViewData data, IActionListener listener) {
        // Set on every bind so the captured position and data belong to the item the recycled row
        // now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onAction(new UserAction(position, data, 3));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
