/*
 * Builds the main-tab page that hosts a ZdbNewFragment child in content_fragment, with a title
 * bar, a search entry, a help icon and a show-mode toggle. The toggle state is stored in
 * ZdbCacheManager and broadcast as ZdbShowModeChangeEvent, and the toggle is visible only while
 * the user is logged in. EventBus handlers react to login and logout by showing or hiding the
 * toggle. They also switch the title bar on ZdbDataEvent and set the search hint on
 * ZdbSearchConfigDataEvent. A one-time tip is anchored to the toggle when the child's load state
 * is 0 and the user is logged in. That tip is gated by the zdb_product_show_tip preference.
 */
package com.alveza.sixapp.zdb.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.ZdbDataEvent;
import com.alveza.sixapp.controller.event.ZdbSearchConfigDataEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.managers.ToolBarManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.Biz.TipWindow;
import com.alveza.sixapp.ui.widget.ToggleButton;
import com.alveza.sixapp.util.StatusbarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbHomeFragment extends BaseFragment implements IMainTabPage {

    /**
     * The single child page. It is created or recovered only while this field is null, then reused
     * on later setups.
     */
    private ZdbNewFragment newFragment;

    private ToggleButton showModeToggle;
    /**
     * The listener is kept in a field so onResume can detach it and attach it again around a
     * programmatic setChecked.
     */
    private CompoundButton.OnCheckedChangeListener showModeToggleListener;

    /**
     * Built lazily by the first delayed showTip run and reused after that.
     */
    private TipWindow tipWindow;

    private View imgShade;
    private View titleBar;

    private ToolBarManager toolBarManager;
    private TextView searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zdb_home_layout;
    }

    @Override
    protected void initView() {
        // The child is set up before the listeners, so showModeToggle is still null at this point.
        // The child's state listener reads the toggle only later, when a state change fires.
        setupChildFragment();
        setupListeners();
    }

    private void setupChildFragment() {

        imgShade = getContentView().findViewById(R.id.img_shade);
        titleBar = getContentView().findViewById(R.id.title_bar);
        // The title bar and shade start hidden; a ZdbDataEvent with state 1 shows them.
        setTitleBarVisible(false);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A child restored by the child fragment manager after recreation is reused.
        final Fragment restored = newFragment == null ? getChildFragmentManager().findFragmentById(R.id.content_fragment) : null;
        // A child already attached is only shown. It is not added a second time and gets no second
        // listener.
        if (newFragment != null && newFragment.isAdded()) {
            transaction.show(newFragment).commitAllowingStateLoss();
        } else {
            // The state listener and ToolBarManager are attached only when the field is first
            // set.
            if (newFragment == null) {
                // A child recovered by the fragment manager is reused only if it is a
                // ZdbNewFragment. Otherwise a new one is created, so after recreation there is
                // still one child in the container.
                newFragment = restored instanceof ZdbNewFragment ? (ZdbNewFragment) restored : new ZdbNewFragment();
                newFragment.setOnStateChangeListener(new BaseLoadController.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(int state, Object data) {
                        // Same condition as in setUserVisibleHint: load state 0 and a logged-in
                        // user.
                        if (state == 0 && AccountManager.getInstance().isLogin()) {
                            showTip(showModeToggle);
                        }
                    }
                });

                // The tool bar manager is rooted at this fragment's content view and handed to the
                // child.
                toolBarManager = new ToolBarManager();
                toolBarManager.setRootView(getContentView());
                newFragment.setToolBarManager(toolBarManager);
            }
            // A recovered child is already added and is shown. A fresh or detached one is added to
            // the container instead.
            if (newFragment.isAdded()) {
                transaction.show(newFragment).commitAllowingStateLoss();
            } else {
                // commitAllowingStateLoss lets the commit go through even after the state has been
                // saved. In that case the transaction may be missing after a restore.
                transaction.add(R.id.content_fragment, newFragment).commitAllowingStateLoss();
            }
        }

        // On KitKat and later, the placeholder view is given the status bar height.
        if (AndroidUtils.hasKitKat()) {
            View placeHolderView = getContentView().findViewById(R.id.view_placeholder);
            int statusBarHeight = StatusbarUtils.getStatusBarHeight((Context) getActivity());
            ViewUtils.setHeight(placeHolderView, statusBarHeight);
        }
        searchView = getContentView().findViewById(R.id.tvSearch);
    }

    protected void setupListeners() {
        getContentView().findViewById(R.id.img_idea).setOnClickListener(this);

        getContentView().findViewById(R.id.ll_search).setOnClickListener(this);

        showModeToggle = getContentView().findViewById(R.id.cb_show_mode);
        // The cached mode is applied before the listener is attached, so this first setChecked
        // neither writes the cache nor posts an event.
        final boolean zdbShowMode = ZdbCacheManager.getInstance().isShowMode();
        showModeToggle.setChecked(zdbShowMode);
        showModeToggle.setVisibility(AccountManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        showModeToggleListener = new CompoundButton.OnCheckedChangeListener() {
            @EventTrace(
                value = "app-super_show",
                paramsK = {"type"},
                paramsV = {"main"}
            )
            @Override
            public void onCheckedChanged(CompoundButton button,
                @EventTraceParam(value = "position", selector = {
                    "1", "0"}) boolean isChecked) {

                // 根据是否选中, 改变展示效果
                ZdbCacheManager.getInstance().setShowMode(isChecked);
                // The event goes to every subscriber, including this fragment, whose onEvent then
                // dismisses the tip.
                EventBus.getDefault().post(new ZdbShowModeChangeEvent(isChecked));

                // The page label and the new state are passed as the position and later_status
                // parameters of the traced onCheckChange method.
                onCheckChange("赚多保首页", isChecked) ;
            }

            @SensorsTrace("hide_promotion_fee")
            private void onCheckChange(@SensorsTraceParam("position") String position,
                @SensorsTraceParam("later_status")boolean isChecked) {

            }

        };
        showModeToggle.setOnCheckedChangeListener(showModeToggleListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        setPageTitle(R.string.tab_zdb);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (showModeToggle != null) {
            boolean modeShow = ZdbCacheManager.getInstance().isShowMode();
            // The guard skips setChecked when the cached mode already matches; the listener is
            // detached while restoring the cached mode.
            if (modeShow != showModeToggle.isChecked()) {
                // Without detaching, setChecked would run the listener. That would rewrite the
                // cache, post ZdbShowModeChangeEvent and fire both traces for a change the user
                // did not make.
                showModeToggle.setOnCheckedChangeListener(null);
                showModeToggle.setChecked(modeShow);
                showModeToggle.setOnCheckedChangeListener(showModeToggleListener);
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // The tab title is set again whenever the tab becomes visible, as onStart also does.
        if (!hidden) {
            setPageTitle(R.string.tab_zdb);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_search:
                openZDBSearch();
                break;
            case R.id.img_idea:
                // helpUrl is null without a Drp config, and the help page opens only when
                // guideLink is non-empty.
                String helpUrl = Drp.getInstance().getConfig() != null ? Drp.getInstance().getConfig().guideLink : null;
                if (Drp.getInstance().getConfig() != null && StringUtils.isNotEmpty(helpUrl)) {
                    openZdbHelp(helpUrl);
                }
                break;
        }
    }

    @SensorsTrace(paramsK = {"module"}, paramsV = {"赚多保"}, value = "search_click")
    @EventTrace(value = "app-super-searchbox_click")
    private void openZDBSearch() {
        // The search route carries outer_channel as a query parameter on the URI built from
        // "zdb/search".
        Router.forUrl(getActivity(), URLUtil.appendParam(
            RouterConstants.buildUri("zdb/search"), "outer_channel",
            "1701001001")).navigate();
    }


    @EventTrace(value = "app-super_intro")
    private void openZdbHelp(@EventTraceParam(value = "to") String url) {
        // Unlike search, the help page gets outer_channel as an extra on the route, not as a
        // parameter appended to the URL.
        Router.forUrl(getActivity(), url).withString("outer_channel", "1701001002").navigate();
    }

    @Override
    public boolean isReselectable() {
        return true;
    }

    @Override
    public void onTabReselected(int sameCount) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Login is checked again before the toggle is shown, rather than relying on the event
        // alone.
        if (showModeToggle != null && AccountManager.getInstance().isLogin()) {
            showModeToggle.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (showModeToggle != null) {
            showModeToggle.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbDataEvent(ZdbDataEvent event) {
        // Only states 0 and 1 change the title bar; any other state leaves it as it is.
        if (event.state == 0) {
            setTitleBarVisible(false);
        } else if (event.state == 1) {
            setTitleBarVisible(true);
        }
    }

    private void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The shade always takes the same visibility as the title bar.
        imgShade.setVisibility(titleBar.getVisibility());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZdbShowModeChangeEvent event) {
        dismissTip();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (showModeToggle != null) {
            if (isVisibleToUser) {
                // Becoming visible shows the tip when the user is logged in and the child's
                // controller is in state 0. Becoming hidden dismisses it.
                if (AccountManager.getInstance().isLogin() && newFragment.getLoadController() != null && newFragment.getLoadController().getState() == 0) {
                    showTip(showModeToggle);
                }
            } else {
                dismissTip();
            }

            if (newFragment != null) {
                // The visibility hint is passed on to the child so it tracks the tab as well.
                newFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }


    private void dismissTip() {
        if (tipWindow != null) {
            tipWindow.dismiss();
        }
    }

    private void showTip(final View anchor) {
        // Nothing is scheduled once the zdb_product_show_tip flag is true. The same key is handed
        // to the TipWindow through setPrefKey.
        if (!PreferenceManager.getBooleanData("zdb_product_show_tip")) {
            // The tip appears after 500 ms. The activity and fragment are checked again when it
            // runs, because either may be gone or hidden by then.
            TaskExecutor.scheduleTaskOnUiThread(500L, new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (!isVisible()) {
                        return;
                    }

                    if (tipWindow == null) {
                        tipWindow = new TipWindow(getActivity())
                                .setPrefKey("zdb_product_show_tip")
                                .setTipText(R.string.tip_zdb_show_button)
                                .withOffset(R.dimen.dp_38)
                                .withArrowOffset(60);
                    }
                    tipWindow.showAsDropDown(anchor);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbSearchConfigDataEvent(ZdbSearchConfigDataEvent event) {
        // Only events with state 1 set the hint; all others are ignored.
        if (event.state != 1) {
            return;
        }

        // The configured hint is used when it is present and non-empty. A missing config, search
        // bar or hint falls back to the default string.
        if (event.data != null && event.data.searchBar != null && !TextUtils.isEmpty(event.data.searchBar.hint)) {
            searchView.setHint(event.data.searchBar.hint);
        } else {
            searchView.setHint(getContext().getResources().getString(R.string.zdb_search_product));
        }
    }
}
