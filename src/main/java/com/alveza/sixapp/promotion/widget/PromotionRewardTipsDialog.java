/*
 * Shows a full-screen tips dialog with a single confirm button and reports analytics for it.
 * Callers first pass a SensorsPromotionData and the tip text to bindTips, then call showAndTrack,
 * which shows the dialog and sends an exposure event plus an annotated click report, both built
 * from the bound data. Tapping the confirm button dismisses the dialog. The bound promotion data
 * is the state shared between binding and tracking, so bindTips has to run before showAndTrack.
 */
package com.alveza.sixapp.promotion.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PromotionRewardTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tipsView;
    private TextView confirmButton;
    private SensorsPromotionData promotionData;
    public PromotionRewardTipsDialog(Context context) {
        super(context, R.style.Transparent70Dialog);
        this.context = context;
        setContentView(R.layout.dialog_promotion_reward_tips);
        if (getWindow() != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen;
            // getWindow can return null, hence the check.
            getWindow().setLayout(-1, -1);
        }
        initViews();
    }
    private void initViews() {
        tipsView = findViewById(R.id.tv_tips);
        confirmButton = findViewById(R.id.tv_i_see);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Stores the data that showAndTrack reads later; only the text view changes right away.
     */
    public void bindTips(SensorsPromotionData data, String content) {
        promotionData = data;
        tipsView.setText(content);
    }

    public void showAndTrack() {
        try {
            // The isShowing guard avoids a second show, but the tracking below still runs on every
            // call, so each call reports another exposure.
            if (!isShowing()) {
                show();
            }
            // If bindTips was never called, promotionData is null and this field access throws;
            // the catch below then drops both reports while the dialog stays shown.
            SensorAnalyUtils.analySensorExposureAll(false, promotionData.materialId,promotionData.objectId, null,
                    promotionData.objectType, null, null, promotionData.position, promotionData.title, "打赏须知弹层", null,
                    promotionData.outerChannel, null, null);
            analyAppClick(context, confirmButton, promotionData.title, promotionData.materialId,
                    promotionData.position, promotionData.objectId, promotionData.objectType, promotionData.outerChannel);
        } catch (Exception ignored) {

        }
    }

    // Body is empty on purpose: the @SensorsTrace aspect reports the click.
    @SensorsTrace(type = 5,
            paramsK = { "event_type",
                    "type"},
            paramsV = { "\u6309\u94ae\u70b9\u51fb",
                "打赏须知弹层"})
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String titleSource,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position")String pos,
                               @SensorsTraceParam("object_id")String objId,
                               @SensorsTraceParam("object_type")String objType,
                               @SensorsTraceParam("outer_channel")String outerChannel) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_i_see) {
            dismissDialog();
        }
    }

    /**
     * The isShowing check makes this a no-op when the dialog is already dismissed, and any
     * exception from dismiss is swallowed.
     */
    public void dismissDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception ignored) {

        }
    }
}
