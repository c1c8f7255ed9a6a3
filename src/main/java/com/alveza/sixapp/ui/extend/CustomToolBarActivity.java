/*
 * Base screen that wraps each layout passed to setContentView(int) in a toolbar from
 * ToolbarBuilder and routes toolbar clicks to back, finish or overridable action hooks. The
 * toolbar and builder fields stay null until setContentView(int) runs, so the toolbar accessors
 * and setters check for null first. Screen setup is split into empty hooks that setupViews and
 * initial call in a fixed order. A confirm dialog is created on first request and then reused.
 */
package com.alveza.sixapp.ui.extend;

import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.widget.Toolbar;
import com.alveza.sixapp.ui.widget.ToolbarBuilder;

/**
 * 基础Activity，实现基础的布局，加入了backBtn点击返回事件 <br>
 */
public abstract class CustomToolBarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until setContentView(int) builds the layout. setTitle, getActionView, hideActionBtn and
     * the action setters skip the toolbar while it is null.
     */
    private Toolbar toolbar;
    private ToolbarBuilder toolbarBuilder;

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // A title set before setContentView reaches only the framework, since the toolbar does not
        // exist yet.
        if (toolbar != null) toolbar.setTitle2(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) toolbar.setTitle2(title);
    }

    @Override
    public View getContentView() {
        // Returns the view handed to the framework in setContentView(int), or null before that
        // call.
        return toolbarBuilder != null ? toolbarBuilder.getContentView() : null;
    }

    public View getToolbarView() {
        return toolbar;
    }

    public View getActionView() {
        return toolbar != null ? toolbar.getActionBtn() : null;
    }

    /**
     * Called for clicks on either the action button or the action text. It is empty by default.
     */
    protected void onActionClick() {
    }

    protected void onExpActionClick() {
    }

    @Override
    public void onClick(View view) {
        // Back ids go through onBackPressed, so fragment back-stack handling applies. Close ids
        // finish the activity outright.
        switch (view.getId()) {
            default:
                break;
            case R.id.toolbar_back_btn:
            case R.id.toolbar_back_tx:
                onBackPressed();
                break;
            case R.id.toolbar_close_btn:
            case R.id.toolbar_close_tx:
                finish();
                break;
            case R.id.toolbar_action_btn:
            case R.id.toolbar_action_tx:
                onActionClick();
                break;
            case R.id.toolbar_exp_action_tx:
            case R.id.toolbar_exp_action_btn:
                onExpActionClick();
                break;
        }
    }

    public void hideActionBtn() {
        if (toolbar != null) toolbar.getActionBtn().setVisibility(View.GONE);
    }

    /**
     * 使用TextView为按钮
     */
    public void setActionText(int text) {
        if (toolbar != null) toolbar.setActionText(text);
    }

    /**
     * 使用ImageView为按钮
     */
    public void setActionIcon(int resID) {
        if (toolbar != null) toolbar.setActionIcon(resID);
    }

    @Override
    public void onBackPressed() {
        // A fragment on the back stack is popped first, so one press undoes one fragment step
        // instead of leaving the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // At the task root the press is ignored, so back never closes the last screen of the task.
        if (!isTaskRoot())
            super.onBackPressed();
    }

    @Override
    public void setContentView(int paramInt) {
        // Wraps the layout resource in the toolbar layout. The builder must exist before the
        // toolbar can be read from it.
        toolbarBuilder = new ToolbarBuilder(this, paramInt);
        toolbar = toolbarBuilder.getToolbar();
        toolbar.setOnClickListener(this);
        // Calls the View overload, not this one, so there is no recursion. The action bar is set
        // once the view is in place.
        setContentView(toolbarBuilder.getContentView());
        setSupportActionBar(toolbar);
    }

    private ConfirmDialog confirmDialog;

    /**
     * The screen's one confirm dialog, made on first use.
     */
    public ConfirmDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, R.style.dialog_default_style);
        }
        return confirmDialog;
    }

    /**
     * Builds the screen in one order: layout, views, listeners, data, the listeners that need the
     * views bound in initData, then the adapter. Loading starts in initial(), once the activity is
     * created.
     */
    @Override
    protected void setupViews() {
        initLayout();
        initContentView();
        initContent();
        findViews();
        initViews();
        initWidgets();
        bindListeners();
        initData();
        initListeners();
        initAdapter();
    }

    @Override
    protected void initial() {
        // Data is requested before the loading state starts. Both hooks are empty here.
        loadData();
        startLoading();
    }

    /**
     * Loads the screen's data again; screens with a pull-to-refresh list override it.
     */
    public void onRefresh() {
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreate();
    }

    /**
     * Runs once the screen is built and its data asked for.
     */
    public void onPostCreate() {
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void initContent() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void initWidgets() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void initAdapter() {
    }

    protected void loadData() {
    }

    protected void startLoading() {
    }
}
