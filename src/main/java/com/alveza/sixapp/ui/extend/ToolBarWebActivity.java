/*
 * Base activity that places each subclass layout inside a container with a web-style toolbar and
 * handles that toolbar's back and close clicks. setContentView(int) builds the toolbar helper,
 * makes this activity the toolbar's click listener and sets the toolbar as the support action bar.
 * Until that call has run, the getters and title setters return null or do nothing. Back
 * navigation pops fragments before it leaves the activity.
 */
package com.alveza.sixapp.ui.extend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.ToolBar.ToolbarHelper;
import com.alveza.sixapp.ui.widget.ToolBar.WebToolbar;
import com.alveza.sixapp.util.PreventContinuousClickUtil;
import com.alveza.sixapp.util.StatusbarUtils;

/**
 * 带网页工具栏的 activity 基类
 */
public abstract class ToolBarWebActivity extends BaseActivity implements View.OnClickListener {
    private ToolbarHelper toolbarHelper;
    private WebToolbar webToolbar;

    @Override
    public View getToolbarView() {
        // Null until setContentView(int) has built the helper, and still null if that call
        // returned early because the activity was finishing.
        if (toolbarHelper == null)
            return null;
        return toolbarHelper.getContainer();
    }

    public WebToolbar getWebToolbar() {
        return webToolbar;
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    public void setToolbarTitle(int id) {
        if (webToolbar != null) {
            webToolbar.setTitle(id);
        }
    }

    @Override
    public void onBackPressed() {
        // Each press pops one fragment while any remain. When the stack is empty and this is the
        // task root, the press is ignored and the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            //父类不是此activity的话，可以当前自己关闭自己，否则会导致整个app都关闭了
            if(!isTaskRoot()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click flagged as continuous is still reported to analytics but causes no navigation.
        if(PreventContinuousClickUtil.isContinuousClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()){
            case R.id.toolbar_back_btn:
            case R.id.toolbar_back_tx:
                onBackPressed();
                break;
            // Close buttons finish the activity at once, skipping the fragment back stack that the
            // back buttons pop first.
            case R.id.toolbar_close_btn:
            case R.id.toolbar_close_tx:
                ToolBarWebActivity.this.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusbarUtils.setStatusBarColor(this, Color.WHITE);
        StatusbarUtils.setStatusBarMode(this, true, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutId) {
        // Returning here leaves both toolbar fields null, which the null checks elsewhere in this
        // class allow for.
        if (isFinishing()) {
            return;
        }
        this.toolbarHelper = new ToolbarHelper(this,layoutId);
        this.webToolbar = this.toolbarHelper.addWebToolbar();
        this.webToolbar.setOnClickListener(this);
        setContentView(this.toolbarHelper.getContainer());
        setSupportActionBar(this.webToolbar);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A title set before the toolbar exists reaches only the framework title, not the toolbar.
        if (webToolbar != null) {
            webToolbar.setTitleText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (webToolbar != null) {
            webToolbar.setTitleText(getString(titleId));
        }
    }
}
