/*
 * Settings screen with one switch, stored under pref_promotion_mobile_traffic_play, that lets
 * videos autoplay on mobile data, plus a row that opens a guide web page through Router. Turning
 * the switch on is not saved directly: a confirmation dialog must be accepted first, and declining
 * it unchecks the switch, which re-enters onCheckedChanged and stores false. Click paths are
 * reported through analyAppClick, whose annotated parameters are read by the @SensorsTrace
 * handling rather than by its empty body.
 */
package com.alveza.sixapp.promotion.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PromotionVideoSettingActivity extends ToolBarCommonActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_video_setting);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_promotion_video_setting);
        CheckBox checkBox = findViewById(R.id.cb_mobile_traffic);
        findViewById(R.id.rl_promotion_video_guide).setOnClickListener(this);
        // Defaults to false when the preference was never written, so the switch starts off on
        // first use.
        boolean hasChecked = PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play", false);
        checkBox.setChecked(hasChecked);
        // The listener is attached after setChecked so that restoring the saved state does not
        // fire onCheckedChanged, open the dialog or send a toggle event.
        checkBox.setOnCheckedChangeListener(this);
        // Registers the guide row with only an event type; type, status and position are passed as
        // null.
        analyAppClick(this,findViewById(R.id.rl_promotion_video_guide),null,"列表点击",null,null);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == R.id.cb_mobile_traffic) {
            // Enabling is stored only after confirmation; the dialog is non-cancelable with Back
            // disabled, so one of its buttons must be pressed.
            if (isChecked) {
                TipsDialog tipsDialog = new TipsDialog.Builder(this).setType(2).setContent((CharSequence) "开启后，移动网络下也会自动播放视频，请注意流量消耗情况")
                        .setCancelable(false).setBackKeyEnabled(false).setRightText("确认开启").setListener(new TipsDialog.DoubleListener() {
                            @Override
                            public void onLeftClick() {
                                // Unchecking re-invokes onCheckedChanged with isChecked false,
                                // which takes the else branch and stores false.
                                buttonView.setChecked(false);
                            }

                            @Override
                            public void onRightClick() {
                                // isChecked is always true here, because this listener is only
                                // built in the checked branch.
                                PreferenceManager.setData("pref_promotion_mobile_traffic_play", isChecked);
                            }
                        }).build();
                tipsDialog.show();

                // Each dialog button is tagged for click tracking only when the dialog returns it
                // after show().
                if(tipsDialog.getLeftButton() != null){
                    analyAppClick(this,tipsDialog.getLeftButton(),"自动播放提示","按钮点击",null,null);
                }
                if(tipsDialog.getRightButton() != null){
                    analyAppClick(this,tipsDialog.getRightButton(),"自动播放提示","按钮点击",null,null);
                }
                SensorAnalyUtils.analySensorExposure(false,null,null,null,null,null,"小视频设置","自动播放提示");

            } else {
                PreferenceManager.setData("pref_promotion_mobile_traffic_play", isChecked);
            }
            // Runs on every toggle, including the automatic uncheck after declining the dialog,
            // sending status "1" for on and "0" for off.
            analyAppClick(this,buttonView,null,"开关点击",isChecked?"1":"0","移动网络自动播放视频");

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_promotion_video_guide:
                Router.forUrl(this, "https://assets-cdn.promo-app.example/frontend-m/bxr_events/m20191118ShareSmallVideo/html/index.html?sa_auto_track=0").navigate();
                break;
        }
    }





    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext  Context context,
                                     @SensorsTraceView View view,
                                     @SensorsTraceParam("type") String type,
                                     @SensorsTraceParam("event_type") String eventType,
                                     @SensorsTraceParam("status") String status,
                                     @SensorsTraceParam("position") String position) {
        // 埋点由 @SensorsTrace 切面处理
    }

}
