/*
 * Entry screen for the user's own site. setupViews checks the account's hasActivieSite value:
 * unless it equals "1" the activity launches a web plugin instead and finishes itself; otherwise
 * it may jump straight to theme settings when started with enter=theme. The three rows route
 * through onClick to theme settings, a web preview of the user's domain, or ShowAnalysisActivity
 * for statistics.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.plugin.InnerWebPluginManager;
import com.alveza.sixapp.plugin.SimplePluginManager;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * @description WeiSite界面
 */
public class WeiSiteActivity extends ToolBarCommonActivity {


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_wei_site);
        setTitle(R.string.me_mysite_title);
        // Runs in setupViews, before initial, so an inactive site finishes the activity before
        // listeners are set.
        checkSiteActive();
    }


    @Override
    protected void initial() {
        setClickListeners();
    }

    private void checkSiteActive(){
        // Any value other than "1" counts as no active site.
        if(!AccountManager.getInstance().getUser().hasActivieSite.equals("1")){
            String author = getIntent().getStringExtra("author");
            // Without an "author" extra the site title string is used for the plugin.
            if(author == null){
                author = getResources().getString(R.string.me_mysite_title);
            }
            // Created with a null second argument, unlike the preview in onClick, which passes the
            // user's domain.
            Plugin plugin = InnerWebPluginManager.createApiPlugin(author, null);
            SimplePluginManager.getInstance().launchPlugin(this,plugin);
            finish();
        }else{
            handleEnterExtra();
        }
    }

    /**
     * enter 为 theme 时，直接打开主题设置页面
     */
    private void handleEnterExtra() {
        // The theme screen opens on top of this one, so backing out of it returns here.
        if(getIntent().hasExtra("enter") && getIntent().getStringExtra("enter").equals("theme")){
            startActivity(new Intent(this,ModifyStandThemeActivity.class));
        }
    }

    protected void setClickListeners() {
        findViewById(R.id.rl_preview_site).setOnClickListener(this);
        findViewById(R.id.rl_theme_site).setOnClickListener(this);
        findViewById(R.id.rl_analize).setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()){
            case R.id.rl_theme_site:
                intent = new Intent(this,ModifyStandThemeActivity.class);
                break;
            case R.id.rl_preview_site:
                // The preview is launched directly, leaving intent null so the check below skips
                // startActivity.
                Plugin plugin = InnerWebPluginManager.createApiPlugin(getResources().getString(R.string.me_mysite_title),AccountManager.getInstance().getUser().domain);
                SimplePluginManager.getInstance().launchPlugin(this,plugin);
                break;
            case R.id.rl_analize:
                intent = new Intent(this,ShowAnalysisActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
