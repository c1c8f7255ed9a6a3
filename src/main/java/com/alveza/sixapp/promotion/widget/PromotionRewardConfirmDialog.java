/*
 * Full-screen confirmation dialog for a reward result, with a left and a right button that both go
 * to one click listener supplied by the caller. Callers set the promotion data and the listener
 * with setRewardData and then call showAndTrack. That call shows the dialog and reports an
 * exposure plus a traced click entry for each button, using the same data. The dialog is closed
 * through dismissIfShowing or by the caller's listener.
 */
package com.alveza.sixapp.promotion.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PromotionRewardConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView leftButton;
    private TextView rightButton;
    /**
     * Kept for the trace calls, which take it as their marked context argument.
     */
    private Context context;

    private SensorsPromotionData rewardData;
    private android.view.View.OnClickListener clickListener;


   /**
    * Empty body; the SensorsTrace annotations give fixed event properties and map each argument to
    * a property key, so the arguments at the call site decide what is traced.
    */
   @SensorsTrace(type = 5, paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "确认打赏结果弹层"})
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
    }
    public PromotionRewardConfirmDialog(Context context) {
        super(context, R.style.Transparent70Dialog);
        this.context = context;
        setContentView(R.layout.dialog_promotion_reward_confirm);
        if (getWindow() != null) {
            // MATCH_PARENT on both axes stretches the window to the full screen instead of the
            // dialog's default size.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        bindViews();
    }

    /**
     * Needs the content view in place, so the constructor calls it after setContentView.
     */
    private void bindViews() {
        leftButton = findViewById(R.id.tv_left_btn);
        rightButton = findViewById(R.id.tv_right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Must be called before showAndTrack, which reads every field of data.
     */
    public void setRewardData(SensorsPromotionData data, View.OnClickListener listener) {
        rewardData = data;
        clickListener = listener;
    }

    public void showAndTrack() {
        // If rewardData is null or any report throws, the catch swallows it: the dialog stays
        // shown but the remaining reports are skipped.
        try {
            if (!this.isShowing()) {
                show();
            }
            SensorAnalyUtils.analySensorExposureAll(false, rewardData.materialId, rewardData.objectId,
                    null, rewardData.objectType, null, null,
                    rewardData.position, rewardData.title, "确认打赏结果弹层", null,
                    rewardData.outerChannel, null, null);
            //上报两个按钮的点击事件
            analyAppClick(this.context,leftButton, rewardData.title, rewardData.materialId,
                    rewardData.position, rewardData.objectId,  rewardData.objectType, rewardData.outerChannel);
            analyAppClick(this.context,rightButton, rewardData.title, rewardData.materialId,
                    rewardData.position, rewardData.objectId,  rewardData.objectType, rewardData.outerChannel);
        }catch (Exception e){}
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both buttons go to the same listener, which tells them apart by the view it receives;
        // the dialog does not dismiss itself here.
        switch (v.getId()){
            case R.id.tv_left_btn:
            case R.id.tv_right_btn:
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void dismissIfShowing() {
        // Checks isShowing first, so calling it on a closed dialog does nothing, and any exception
        // from dismiss is swallowed.
        try {
            if (isShowing()) {
                dismiss();
            }
        }catch (Exception e){}
    }
}
