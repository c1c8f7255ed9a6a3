package com.alveza.sixapp.ui.extend;

/**
 * A fragment shown as one page of a tabbed pager (getTitle names its tab). Its layout comes from
 * getLayoutId or getLayoutResId, its views are set up in initViews or onInit.
 */
public abstract class BaseFragment2 extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initView() {
        initViews();
    }

    protected void initViews() {
        onInit();
    }

    protected void onInit() {
    }
}
