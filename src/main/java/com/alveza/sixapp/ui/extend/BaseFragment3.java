package com.alveza.sixapp.ui.extend;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its first data once its views exist, one time for the instance.
 */
public abstract class BaseFragment3 extends BaseFragment {
    private boolean initialDataLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialDataLoaded) {
            initialDataLoaded = true;
            loadInitialData();
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void loadInitialData() {
        loadData();
    }

    protected void loadData() {
    }
}
