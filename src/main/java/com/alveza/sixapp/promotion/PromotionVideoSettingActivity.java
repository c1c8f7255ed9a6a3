/*
 * Settings screen with one switch for video autoplay on mobile data, stored under the preference
 * key "pref_promotion_mobile_traffic_play", and one row that opens a guide web page. Turning the
 * switch off saves at once. Turning it on first shows a confirmation dialog and saves only when
 * the user confirms. Each interaction is reported through analyAppClick, whose annotated
 * parameters supply the tracking fields.
 */
package com.alveza.sixapp.promotion;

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

public class PromotionVideoSettingActivity extends ToolBarCommonActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // Tracking is woven in by the SensorsTrace aspect
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("type") String type, @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("status") String status, @SensorsTraceParam("position") String position) {
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_video_setting);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_promotion_video_setting);
        CheckBox cbMobileTraffic = (CheckBox) findViewById(R.id.cb_mobile_traffic);
        findViewById(R.id.rl_promotion_video_guide).setOnClickListener(this);
        // The saved state, default off, is applied before the listener is attached, so this
        // initial setChecked does not trigger onCheckedChanged and its dialog.
        cbMobileTraffic.setChecked(
                PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play", false));
        cbMobileTraffic.setOnCheckedChangeListener(this);
        // Sends a tracking event for the guide row once, when the screen opens.
        analyAppClick(this,findViewById(R.id.rl_promotion_video_guide),null,"列表点击",null,null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_promotion_video_guide:
                // The guide is a fixed web address opened through the app router.
                Router.build(this,
                        "https://assets-cdn.promo-app.example/frontend-m/bxr_events/m20191118ShareSmallVideo/html/index.html?sa_auto_track=0")
                        .navigate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_mobile_traffic:
                // Enabling does not write the preference yet; it is written only when the user
                // confirms in the dialog.
                if (isChecked) {
                    TipsDialog dialog = new TipsDialog.Builder(this).setType(2)
                            .setContent("开启后，移动网络下也会自动播放视频，请注意流量消耗情况")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setConfirmText("确认开启")
                            .setDoubleListener(new TipsDialog.DoubleListener() {
                                @Override
                                public void onCancel() {
                                    // Unchecking re-enters onCheckedChanged with false, which
                                    // takes the else branch, writes false and records another
                                    // switch event.
                                    buttonView.setChecked(false);
                                }

                                @Override
                                public void onConfirm() {
                                    // isChecked is always true here, because this dialog is built
                                    // only in the enabling branch.
                                    PreferenceManager.setData("pref_promotion_mobile_traffic_play",
                                            isChecked);
                                }
                            })
                            .build();
                    dialog.show();
                    // The buttons are null-checked before each is registered for click tracking.
                    if (dialog.getCancelButton() != null) {
                        analyAppClick(this,dialog.getCancelButton(),"自动播放提示","按钮点击",null,null);
                    }
                    if (dialog.getConfirmButton() != null) {
                        analyAppClick(this,dialog.getConfirmButton(),"自动播放提示","按钮点击",null,null);
                    }
                    SensorAnalyUtils.trackPopupExposure(false, null, null,null,null, null, "小视频设置", "自动播放提示");
                } else {
                    PreferenceManager.setData("pref_promotion_mobile_traffic_play", isChecked);
                }
                // Runs for both branches with status "1" or "0"; when enabling, it is recorded
                // before the user has answered the dialog.
                analyAppClick(this,buttonView,null,"开关点击",isChecked?"1":"0","移动网络自动播放视频");
                break;
            default:
                break;
        }
    }


}
