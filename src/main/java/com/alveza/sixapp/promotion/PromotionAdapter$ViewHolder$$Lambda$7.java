/*
 * Click listener bound to one PromotionAdapter.ViewHolder: it passes the clicked view to the
 * holder's onVideoCoverClick, then reports the same click through SensorsDataAutoTrackHelper once
 * the handler has returned normally.
 */
package com.alveza.sixapp.promotion;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final /* synthetic */ class PromotionAdapter$ViewHolder$$Lambda$7 implements View.OnClickListener {
    private final PromotionAdapter.ViewHolder holder;

    PromotionAdapter$ViewHolder$$Lambda$7(PromotionAdapter.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.holder.onVideoCoverClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
