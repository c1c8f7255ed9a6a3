/*
 * Shows the confirmation screen after a phone number change. On initial() it sets the title, turns
 * off every way back, fills the message from the old and new numbers in the launching intent, and
 * logs a page view. Tapping the login view posts a ViewDealEvent with code 2 and
 * "msg_change_phone_success" so listening screens can close, then opens phone login and finishes
 * this screen.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneSuccessActivity extends ToolBarCommonActivity {

    private TextView contentText, newPhoneLoginView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_change_phone_success);
    }

    @Override
    protected void initial() {
        initViews();
        showPhoneChangeTips();
        analyPageView("修改手机", "修改手机成功");
    }


    /**
     * The message is set only when both extras are present and non-empty; otherwise the layout's
     * default text stays. The tips string is a format with two placeholders, filled with the old
     * number first and the new number second.
     */
    private void showPhoneChangeTips() {
        Intent intent = getIntent();
        String oldPhone = null;
        String newPhone = null;
        if (intent.hasExtra("old_phone")) {
            oldPhone = intent.getStringExtra("old_phone");
        }
        if (intent.hasExtra("new_phone")) {
            newPhone = intent.getStringExtra("new_phone");
        }
        if (!StringUtils.isEmpty(oldPhone) && !StringUtils.isEmpty(newPhone)) {
            String tips = getString(R.string.set_change_phone_success_tips);
            String result = String.format(tips, oldPhone, newPhone);
            contentText.setText(result);
        }
    }

    private void initViews() {
        setTitle(R.string.set_change_phone);
        // The left button, swipe-back and the back key (see onKeyDown) are all turned off, so the
        // user leaves this screen through the new-phone login view.
        setLeftButtonEnabled(false);
        setSwipeBackEnabled(false);
        contentText = (TextView) findViewById(R.id.tv_content);
        newPhoneLoginView = (TextView) findViewById(R.id.tv_new_phone_login);
        newPhoneLoginView.setOnClickListener(
                v -> {
                    useNewPhoneToLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
        // analyAppClick has an empty body that the tracking aspect fills in, so this call only
        // hands the aspect the context and the view to track.
        analyAppClick(this, newPhoneLoginView);
    }

    @EventTrace("app-reset_phone_new_click")
    private void useNewPhoneToLogin() {
        // This is posted before navigating. ChangePhoneVerifyThreeElementsActivity.onViewDealEvent
        // finishes only on exactly this code and message, so both values must stay in step with
        // it.
        EventBus.getDefault().post(new ViewDealEvent(2, "msg_change_phone_success"));
        Router.forUrl(this, RouterConstants.buildUri("me/loginByPhone")).navigate();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does nothing; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Body is supplied by the tracking aspect.
    @SensorsTrace(type = 5,
            paramsK = {"event_type", "type"},
            paramsV = {"按钮点击", "修改手机成功"})
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view) {

    }

    // Body is supplied by the tracking aspect.
    @SensorsTrace(value = "page_view")
    private void analyPageView(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("type") String type) {

    }
}
