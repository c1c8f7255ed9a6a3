/*
 * Shows a fixed promotion guide layout as a dialog that ignores outside touches and closes through
 * its acknowledge button or a normal cancel such as the back key.
 */
package com.alveza.sixapp.promotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class PromotionGuideDialog extends Dialog implements View.OnClickListener {
    public PromotionGuideDialog(Context context) {
        super(context, R.style.dialog_promotion_guide);

        setContentView(R.layout.dialog_promotion_guide);
        findViewById(R.id.tv_i_see).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_i_see:
                dismiss();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click on any view is also passed to the click tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
