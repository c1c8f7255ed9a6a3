/*
 * Site customisation screen showing the current theme name and three setting rows. initial finds
 * the views, routes their clicks to this activity's onClick and asks BxrControler for the current
 * theme; the reply arrives as a ThemeCurrentEvent on the main thread and fills moduleSiteText. Of
 * the three rows only the theme row starts a screen, ModifyStandThemeActivity; the picture and
 * background rows reach onClick but start nothing.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ThemeCurrentEvent;
import com.alveza.sixapp.entity.StandTheme;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 页面设置页面
 */
public class StandDetailActivity extends ToolBarCommonActivity {
    private RelativeLayout picLayout,themeLayout,modifyBgLayout;
    private TextView moduleSiteText;


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_modify_theme);
    }

    @Override
    protected void initial() {
        initViews();
        setListeners();
        requestCurrentTheme();
    }

    protected void initViews() {
        setTitle(R.string.site_diy);
        picLayout = (RelativeLayout)findViewById(R.id.rl_site_pic);
        themeLayout = (RelativeLayout)findViewById(R.id.rl_theme_site);
        modifyBgLayout = (RelativeLayout)findViewById(R.id.rl_modify_site_bg);
        moduleSiteText = (TextView)findViewById(R.id.tv_module_site);
    }

    protected void setListeners() {
        // The activity itself is the listener, so all three rows share the onClick below, which
        // dispatches by view id.
        picLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        modifyBgLayout.setOnClickListener(this);
    }

    public void requestCurrentTheme(){
        BxrControler.getCurrentTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeCurrentEvent(ThemeCurrentEvent event ){
        // Events arriving once the activity is finishing are ignored so no view is touched.
        if (isFinishing()){return;}
        switch (event.state){
            case 1:
                StandTheme theme = event.data;
                // When the response has no theme object the label keeps its layout text; states
                // other than 1 are ignored.
                if(theme.getTheme() != null){
                    moduleSiteText.setText(theme.getTheme().getName());
                }
                break;
        }
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        // Stays null for ids without a case, so those clicks go only to the analytics call.
        Intent intent = null;
        switch (view.getId()){
            case R.id.rl_theme_site:
                intent = new Intent(this,ModifyStandThemeActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
