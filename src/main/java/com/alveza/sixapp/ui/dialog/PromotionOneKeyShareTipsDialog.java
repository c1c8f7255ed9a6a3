/*
 * Shows a full-screen tips dialog about one-key sharing. The constructor sets the layout and
 * window size, and onCreate fills two tip texts, each with a fixed phrase highlighted through
 * SearchHelper. The OK button closes the dialog and reports the click.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.utils.SearchHelper;

public class PromotionOneKeyShareTipsDialog extends Dialog {

    public PromotionOneKeyShareTipsDialog(Context context) {
        // Without an explicit theme, the dialog uses the TransparentDialog style.
        this(context, R.style.TransparentDialog);
    }

    public PromotionOneKeyShareTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_promotion_one_key_share_tips);

        // Stretches the window to fill the screen in both directions instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two tip lines below mark their phrases in #FF6430.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_tips1)).setText(SearchHelper.highlight(getContext().getString(R.string.one_key_share_tip1), new String[]{"自动复制"}, "#FF6430"));
        ((TextView) findViewById(R.id.tv_tips2)).setText(SearchHelper.highlight(getContext().getString(R.string.one_key_share_tip2), new String[]{"点击产品链接"}, "#FF6430"));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                // Reports the click to Sensors analytics after dismissing.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
