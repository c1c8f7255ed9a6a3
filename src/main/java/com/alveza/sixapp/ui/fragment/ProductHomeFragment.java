/*
 * Main-activity product tab page. It hosts a ProductContainerFragment child, a search bar whose
 * hint comes from a background config fetch, and a show-mode toggle. The toggle mirrors
 * ZdbCacheManager's global flag and broadcasts changes as ZdbShowModeChangeEvent. A one-time tip
 * popup is anchored under the toggle, and the top bar takes a skin when one is cached. Login and
 * logout events show or hide the toggle, and visibility callbacks show or hide the tip and pass
 * visibility on to the child. initView must run its setup steps in order, because later steps read
 * views found by earlier ones.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.managers.ProductSearchConfigManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.presenter.MainPresenter;
import com.alveza.sixapp.product.bean.ZdbSearchConfigData;
import com.alveza.sixapp.product.fragment.ProductContainerFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.Biz.TipWindow;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ToggleButton;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductHomeFragment extends BaseFragment implements IMainTabPage {

    /**
     * Created on first display and reused afterwards; hidePopup only dismisses it.
     */
    private TipWindow tipWindow;
    private ToggleButton showModeToggle;
    private ProductContainerFragment containerFragment;
    private TextView   searchView;
    private FrescoImageView titleBarBg;
    private ImageView leftButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_home_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart sets the tab title; onHiddenChanged sets it again when the fragment is shown
        // after being hidden.
        setTitleRes(R.string.tab_zdb);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the child fragment; cancelled or failed results stop here.
        if (resultCode == Activity.RESULT_OK) {
            if (containerFragment != null) {
                containerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (showModeToggle != null) {
            // Re-reads the stored flag so the toggle matches changes made while this page was not
            // resumed, and sets it only when the two differ.
            boolean flag = ZdbCacheManager.getInstance().isGlobalFlag();
            if (flag != showModeToggle.isChecked()) {
                showModeToggle.setChecked(flag);
            }
        }
        // The child's onResume is called here directly, and only while it is attached.
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.onResume();
        }
        // The cast assumes the host is MainActivity.
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).setTabPageVisible(true);
        }
        SensorAnalyUtils.analySensorScreenView("产品首页",null,null,null,null);
        // The red-dot exposure is reported only when MainPresenter.hasUnread is set.
        if (MainPresenter.hasUnread)
            SensorAnalyUtils.analySensorExposure(false,null,null,null,null,"消息","产品","红点");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setTitleRes(R.string.tab_zdb);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null toggle means initView has not run yet, so nothing is shown, hidden or forwarded.
        // Once the toggle is set, containerFragment is already set too, because
        // setupContainerFragment runs before bindListeners.
        if (showModeToggle == null) {
            return;
        }
        if (isVisibleToUser) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // The tip is offered only for a logged-in user on tab 0; becoming invisible always
                // dismisses it.
                if(containerFragment.getPosition()==0){
                    showTipWindow(showModeToggle);
                }
            }
        } else {
            hidePopup();
        }
        if (containerFragment != null) {
            containerFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected void initView() {
        // setupContainerFragment assigns searchView, which loadSearchHint needs. bindListeners
        // assigns showModeToggle, which the delayed updateTopBar needs.
        setupContainerFragment();
        findTitleViews();
        bindListeners();
        refreshSearchHint();

        // updateTopBar runs 100 ms later on the UI thread and dereferences titleBarBg, leftButton
        // and showModeToggle.
        TaskExecutor.scheduleTaskOnUiThread(100, () -> updateTopBar());
    }

    private void loadSearchHint() {
        // The store call runs off the UI thread. The continuation runs on the UI thread because it
        // writes to searchView.
        Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getZdbSearchConfig()).continueWith(task -> {
            ZdbSearchConfigData result = task.getResult();
            // On a fault or a null result, the hint is left unchanged and no config is stored. A
            // config without default tips falls back to the zdb_search_product string.
            if (!task.isFaulted() && result != null) {
                ProductSearchConfigManager.getInstance().setConfig(result);
                if (result.defaultSearch != null && !TextUtils.isEmpty(result.defaultSearch.textTips)) {
                    searchView.setHint(result.defaultSearch.textTips);
                } else {
                    searchView.setHint(searchView.getContext().getResources().getString(R.string.zdb_search_product));
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void refreshSearchHint() {
        loadSearchHint();
    }

    private void findTitleViews() {
        titleBarBg = getRootView().findViewById(R.id.title_bar_bg);
        leftButton = getRootView().findViewById(R.id.btn_left);
    }

    private void setupContainerFragment() {
        searchView = getRootView().findViewById(R.id.tvSearch);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A child that is already attached is only shown. Otherwise one is created if missing and
        // added; the tab listener is set only at creation.
        if (containerFragment != null && containerFragment.isAdded()) {
            ft.show(containerFragment).commitAllowingStateLoss();
        } else {
            if (containerFragment == null) {
                containerFragment = new ProductContainerFragment();
                containerFragment.setOnTabSelectedListener((index, input) -> {
                    // Selecting tab 0 while logged in gives the tip another chance to appear.
                    if (index == 0 && AccountManager.getInstance().isLoggedIn()) {
                        showTipWindow(showModeToggle);
                    }
                });
            }
            ft.add(R.id.content_fragment, containerFragment).commitAllowingStateLoss();
        }

        View tvPlaceHolder = getRootView().findViewById(R.id.view_placeholder);
        // The placeholder takes the status bar's height, so the content starts below the status
        // bar.
        ViewUtils.setHeight(tvPlaceHolder, StatusbarUtils.getStatusBarHeight(getActivity()));
    }

    protected void bindListeners() {
        getRootView().findViewById(R.id.ll_search).setOnClickListener(this);
        showModeToggle = getRootView().findViewById(R.id.cb_show_mode);
        showModeToggle.setChecked(ZdbCacheManager.getInstance().isGlobalFlag());
        // The toggle is visible only for a logged-in user; onLoginSuccessEvent and onLogoutEvent
        // keep it in sync later.
        showModeToggle.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        showModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsTrace("hide_promotion_fee")
            private void onCheckChange(@SensorsTraceParam("position") String position, @SensorsTraceParam("later_status") boolean isChecked) {
            }

            // 切换显示模式时埋点
            @Override
            @EventTrace(value = "app-super_show", paramsK = "type", paramsV = "main")
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, @EventTraceParam(value = "position", selector = {"1", "0"}) boolean isChecked) {
                // The choice is stored first, then broadcast. This fragment also receives the
                // event in onEvent, which dismisses the tip.
                ZdbCacheManager.getInstance().setGlobalFlag(isChecked);
                EventBus.getDefault().post(new ZdbShowModeChangeEvent(isChecked));
                onCheckChange("产品首页", isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (showModeToggle != null) {
            if (AccountManager.getInstance().isLoggedIn()) {
                showModeToggle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (showModeToggle != null) {
            showModeToggle.setVisibility(View.GONE);
        }
    }

    private void showTipWindow(View anchor) {
        // A true value under this key skips the tip. The same key is handed to TipWindow through
        // setPrefKey.
        if (PreferenceManager.getBooleanData("zdb_product_show_tip")) {
            return;
        }
        TaskExecutor.scheduleTaskOnUiThread(500, () -> {
            // After the 500 ms delay the fragment may be detached or hidden, or the activity may
            // be finishing, so these conditions are checked again before showing.
            if (getActivity() == null || getActivity().isFinishing() || !isVisible()) {
                return;
            }
            if (tipWindow == null) {
                tipWindow = new TipWindow(getActivity())
                        .setPrefKey("zdb_product_show_tip")
                        .setTipText(R.string.tip_zdb_show_button)
                        .setImageCorner(60);
            }
            tipWindow.showAsDropDown(anchor);
        });
    }

    private void hidePopup() {
        if (tipWindow != null) {
            tipWindow.dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles the click first, and then the search bar is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_search:
                openProductSearch();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsTrace(value = "search_click",paramsK = "module",paramsV = "产品")
    @EventTrace(value = "app-super-searchbox_click")
    private void openProductSearch() {
        // The search route gets an outer_channel query parameter with a fixed value.
        Router.forUrl(getActivity(),
                URLUtil.appendParam(RouterConstants.buildUri("zdb/search"), "outer_channel", "1701001001")).navigate();
    }

    @Override
    public void selectTab(int index) {
    }

    @Override
    public boolean isTabEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZdbShowModeChangeEvent event) {
        hidePopup();
    }

    public void updateLicensePlaceholder(boolean isLicenseShowing, boolean isShowingAlert, int statusBarHeight) {
        // Returns early when the root view does not exist yet, for example before the layout is
        // inflated.
        if(getRootView() == null){
            return;
        }
        View placeHolderView = getRootView().findViewById(R.id.v_license_place_holder);
        // With the license showing, the placeholder uses the fixed dp_43 height; otherwise it uses
        // the statusBarHeight passed in. The exposure flag is true only when neither the license
        // nor the alert is showing.
        if (isLicenseShowing) {
            ViewUtils.setHeight(placeHolderView, getResources().getDimensionPixelSize(R.dimen.dp_43));
        } else {
            ViewUtils.setHeight(placeHolderView, statusBarHeight);
        }
        SensorAnalyUtils.analySensorExposure(!isLicenseShowing && !isShowingAlert,null,null,null,null,"产品首页",null,"提示");
    }

    private void updateTopBar() {
        // Skins apply only to authenticated users. A background needs the skin, its home section
        // and a cached top image. White icons are used only when that background exists, and
        // without one loadUrl receives null.
        AppSkinsDTO appSkinsDTO = GlobalVariable.isAuthenticated ? GlobalVariable.appSkins : null;
        boolean hasTopBg = appSkinsDTO != null
                && appSkinsDTO.home != null
                && appSkinsDTO.isTopBgCached();

        boolean isWhiteStyle = hasTopBg && appSkinsDTO.isTopIconWhite();
        titleBarBg.loadUrl(hasTopBg ? appSkinsDTO.home.top_pic : null);
        leftButton.setImageResource(isWhiteStyle ? R.drawable.nav_icon_message_white : R.drawable.nav_icon_message);
        // Passes 2 in the white style and 1 otherwise.
        showModeToggle.setIconColor(isWhiteStyle ? 2 : 1);
    }
}
