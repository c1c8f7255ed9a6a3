/*
 * BaseFragment subclass that wraps the fragment's layout in a DefaultLoadController, bound by a
 * LoadControllerBinder, and switches it among integer load states through the show methods.
 * onCreateView returns the controller's layout instead of the bare content. The first view
 * creation shows the loading state, and initView starts loadData once per instance. State changes
 * come back through onStateChanged, which calls onLoadStart for state 1 and then an optional
 * outside listener. Becoming visible to the user after the views exist calls onVisibleLoad.
 */
package com.alveza.sixapp.ui.extend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadControllerBinder;

public abstract class NetControlFragment extends BaseFragment {
    /**
     * Null until the first onCreateView; every show method uses it unchecked.
     */
    private DefaultLoadController loadController;
    private LoadControllerBinder loadControllerBinder = new LoadControllerBinder();
    private BaseLoadController.OnStateChangeListener stateChangeListener;
    private boolean loadingShown;

    protected void showNoNetwork2() {
        loadController.setState(5);
    }

    /**
     * showError2, showFailed and showErrorMessage all set state 2; showErrorMessage also passes
     * its text as data.
     */
    protected void showError2() {
        loadController.setState(2);
    }

    protected void showFailed() {
        loadController.setState(2);
    }

    protected void showContent2() {
        loadController.setState(0);
    }

    protected void showLoading() {
        loadController.setState(1);
    }

    public void showContentView() {
        showContent2();
    }

    public void showContent() {
        showContent2();
    }

    public void showErrorView() {
        showError2();
    }

    public void showError() {
        showError2();
    }

    public void showEmpty() {
        loadController.setState(BaseLoadController.STATE_EMPTY);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public BaseLoadController getLoadController() {
        return loadController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once: later view creations get the same controller layout, and
        // super.onCreateView runs only here, so content inflation and initView happen once per
        // instance.
        if (loadController == null) {
            View contentView = super.onCreateView(inflater, container, savedInstanceState);
            // By this point initView, and so loadData, has already run inside super.onCreateView,
            // before loadController is assigned.
            loadController = (DefaultLoadController) loadControllerBinder.bind(contentView, new DefaultLoadController(getContext()));
            // Forwards to onStateChanged, so subclasses can override that method instead of
            // setting a listener.
            loadController.setStateChangeListener(new BaseLoadController.OnStateChangeListener() {
                @Override
                public void onStateChanged(int state, Object param) {
                    NetControlFragment.this.onStateChanged(state, param);
                }
            });
        }
        // This layout, not contentView, becomes the fragment's view, so onViewCreated receives it.
        return loadController.getLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is shown only on the first view creation, as loadData runs only once per instance.
        if (!loadingShown) {
            loadingShown = true;
            showLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    protected void initView() {
        // Because initView runs only on the first inflation, loadData runs once per instance;
        // later loads have to come from elsewhere, such as onVisibleLoad.
        loadData();
    }

    /**
     * Subclasses give their layout here or override getLayoutId.
     */
    protected int getContentLayoutId() {
        return 0;
    }

    protected abstract void loadData();

    protected void onLoadStart() {
    }

    protected void showErrorMessage(String errorMsg) {
        loadController.setStateAndData(2, errorMsg);
    }


    public LoadControllerBinder getLoadControllerBinder() {
        return loadControllerBinder;
    }

    public boolean isLoadViewHidden() {
        // False before the controller or its view exists; true only for GONE, not INVISIBLE.
        return loadController != null && loadController.getView() != null && loadController.getView().getVisibility() == View.GONE;
    }

    public void onStateChanged(int state, Object param) {
        // State 1 is the one showLoading sets, so each switch to it calls onLoadStart before the
        // outside listener hears of it.
        if (state == 1) {
            onLoadStart();
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state, param);
        }
    }

    /**
     * 提供BaseLoadController状态change回调
     */
    public void setOnStateChangeListener(BaseLoadController.OnStateChangeListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null removes it.
        this.stateChangeListener = listener;
    }


    /**
     * Each time the page is shown to the user after its views exist, it may load what it shows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getRootView is null before the first inflation, so an earlier visible hint loads
        // nothing; every later visible hint calls onVisibleLoad again.
        if (isVisibleToUser && getRootView() != null) {
            onVisibleLoad();
        }
    }

    protected void onVisibleLoad() {
    }

    public void onRetry() {

    }

    protected void onDataLoaded() {
    }
}
