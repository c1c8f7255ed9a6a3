/*
 * Shows the long-insurance product list in a LongInsuranceListFragment, with a toolbar toggle
 * bound to the global flag kept by ZdbCacheManager. Flipping the toggle writes the flag, posts a
 * ZdbShowModeChangeEvent on EventBus and makes an analytics call. onResume reads the flag back
 * into the toggle, so the two stay in step. The toggle is shown only to logged-in users and is
 * checked again when a LoginSuccessEvent arrives. The left button records a back event and then
 * closes the screen.
 */
package com.alveza.sixapp.product.activity;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.fragment.LongInsuranceListFragment;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.ToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LongInsuranceListActivity extends CommonActivity implements View.OnClickListener {

    private ToggleButton rightToggle;
    private LongInsuranceListFragment fragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_long_insurance);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_long_insurance);

        rightToggle = (ToggleButton) findViewById(R.id.btn_right);
        // The toggle starts from the cached flag, so it matches the shared state before any user
        // action.
        rightToggle.setChecked(ZdbCacheManager.getInstance().isGlobalFlag());
        rightToggle.setIconColor(1);
        rightToggle.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        rightToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsTrace("hide_promotion_fee")
            private void onCheckChange(@SensorsTraceParam("position") String position, @SensorsTraceParam("later_status") boolean isChecked) {

            }

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before the event is posted, so a subscriber that reads the
                // cache on delivery already sees the new value.
                ZdbCacheManager.getInstance().setGlobalFlag(isChecked);
                EventBus.getDefault().post(new ZdbShowModeChangeEvent(isChecked));
                onCheckChange("长险", isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, fragment = new LongInsuranceListFragment());
        ft.commitAllowingStateLoss();

        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the left button closes the screen, but every click still reaches the click tracker
        // below.
        if (v.getId() == R.id.btn_left) {
            analyBack(getTitle().toString(), null, 0);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Empty body; its annotations name the back event and its title, url and back-type parameters,
     * which onClick fills with the screen title, null and 0.
     */
    @Override
    @SensorsTrace("backspace")
    public void analyBack(@SensorsTraceParam("title") String title, @SensorsTraceParam("url") String url, @SensorsTraceParam("back_type") int backType) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // rightToggle stays null until initial() has run, so an event that arrives earlier is
        // ignored.
        if (rightToggle != null) {
            rightToggle.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag sits in a shared singleton and may have changed while this screen was away, so
        // setChecked is called only on a real difference.
        if (rightToggle != null) {
            boolean showing = ZdbCacheManager.getInstance().isGlobalFlag();
            if (showing != rightToggle.isChecked()) {
                rightToggle.setChecked(showing);
            }
        }
    }
}
