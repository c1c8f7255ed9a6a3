/*
 * Hosts a WebView tab whose URL comes from the app tab-config entry whose code equals MainTab.IDV.
 * The page is loaded at view setup and reloaded when a "tabbars" config update brings a different
 * URL, with the login token appended whenever a user is logged in. IdvWebViewClient records the
 * main page URL and switches between the progress bar, the page and a retry layout, while
 * loadFailed stops a finished load from hiding an error. JS-handler callbacks reload the page,
 * hide the message icon, or schedule a one-time tip on a toolbar button. The @Subscribe methods
 * handle JS login requests, config updates and logout, resumes after the first one refresh the
 * page at most once every two seconds, and onDestroy tears the WebView down.
 */
package com.alveza.sixapp.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.pay.XrkPayManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RefreshHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RemoveLeftNavItemsHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetButtonHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.OverrideUrlLoadingListener;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.controller.event.CheckMsgVisibilityEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.entity.AppConfig.AppTabBean;
import com.alveza.sixapp.entity.AppConfig.AppTabDTO;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.managers.NetRouteParamManager;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.managers.ToolBarManager;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.Biz.TipWindow;
import com.alveza.sixapp.ui.widget.ToggleButton;
import com.alveza.sixapp.ui.widget.ToolBar.WebToolbar;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.util.StatusbarUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself as the OverrideUrlLoadingListener to IdvWebViewClient, and implements IMainTabPage
 * so isShowMessageIcon can be queried.
 */
public class IdvFragment extends BaseFragment implements OverrideUrlLoadingListener, IMainTabPage {
    private MyWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private Button retryButton;

    private WebToolbar toolbar;
    private TextView titleView;
    private ToolBarManager toolBarManager;
    private XRKWebViewJSHandler jsHandler;
    private ToggleButton zdbToggleButton;
    TipWindow tipWindow;

    /**
     * This is true only while the tab config holds an IDV entry, and it gates both the onResume
     * work and JS-triggered reloads.
     */
    private boolean idvTabEnabled;
    /**
     * Makes the first onResume skip the refresh; only later resumes refresh the page.
     */
    private boolean resumedOnce;
    /**
     * showLoadError sets this and the retry button clears it; while it is set, onPageFinished
     * leaves the error layout showing.
     */
    private boolean loadFailed;

    /**
     * Holds the configured URL without the token. It is null when the config entry has an empty
     * link, and "" after logout.
     */
    private String currentUrl;
    private long lastRefreshTime;

    private boolean showMessageIcon = true;
    private ImageView messageIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idv_layout;
    }

    @Override
    protected void initView() {
        initToolBar();
        // From KitKat on, the placeholder view is sized to the status bar height.
        if (AndroidUtils.hasKitKat()) {
            ViewUtils.setHeight(getContentView().findViewById(R.id.view_placeholder), StatusbarUtils.getStatusBarHeight((Context) getActivity()));
        }
    }

    private void initToolBar() {
        // initViews must come first, because loadTabConfig may call loadPage, which uses webView,
        // progressBar and failLayout.
        initViews();
        loadTabConfig();

        // Fades titleView to whatever alpha the manager reports; attach binds the manager to the
        // content view and the WebView.
        toolBarManager = new ToolBarManager() {
            @Override
            public void onAlphaChanged(float alpha) {
                titleView.setAlpha(alpha);
            }
        };

        toolBarManager.attach(getContentView(), webView);
    }

    private void initViews() {
        webView = (MyWebView) getContentView().findViewById(R.id.wv);
        progressBar = (ProgressBar) getContentView().findViewById(R.id.pb);
        failLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_fail);
        retryButton = (Button) getContentView().findViewById(R.id.btn_retry);

        toolbar = (WebToolbar) getContentView().findViewById(R.id.web_toolbar);
        // The toolbar's own title stays empty; the visible title is titleView, whose alpha the
        // ToolBarManager drives.
        toolbar.setToolbarBackground(R.color.transparent);
        toolbar.setTitle("");
        titleView = (TextView) getContentView().findViewById(R.id.tv_title_while);

        progressBar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the flag first lets onPageFinished show the page again. loadPage then
                // appends the current token afresh.
                loadFailed = false;
                loadPage(currentUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initMessageIcon();
        initWebView();
    }

    /**
     * Creates the icon only once and reuses it afterwards. It is detached from any earlier parent
     * before being added to nav container 1, because a View can have only one parent and addView
     * would otherwise throw IllegalStateException. Logout calls this again after clearing the nav
     * items.
     */
    private void initMessageIcon() {
        // Resetting the flag to true undoes an earlier RemoveLeftNavItemsHandler call.
        showMessageIcon = true;
        if (messageIcon == null) {
            messageIcon = new ImageView(getContext());
            messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.nav_icon_message_white));
            int size = getResources().getDimensionPixelSize(R.dimen.dp_44);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            messageIcon.setLayoutParams(layoutParams);
        }
        if (messageIcon.getParent() != null) {
            ((ViewGroup) messageIcon.getParent()).removeView(messageIcon);
        }
        toolbar.getNavContainer(1).addView(messageIcon);
    }

    @Override
    public boolean isShowMessageIcon() {
        return showMessageIcon;
    }

    @Override
    public void onTabChanged(int tabCount) {

    }

    protected void loadTabConfig() {
        // Resetting the flag first means a null config, an empty tab list or no IDV entry all
        // leave the tab disabled with nothing loaded.
        idvTabEnabled = false;
        AppTabDTO appTabDTO = ConfigManager.getInstance().getAppTabConfig();
        List<AppTabBean> tabBeans = null;
        // The condition assigns tabBeans as it checks, and short-circuits on the first missing
        // piece.
        boolean error = appTabDTO == null || (tabBeans = appTabDTO.getTabs()) == null || tabBeans.isEmpty();
        if (!error)
            for (AppTabBean tabBean : tabBeans) {
                if (tabBean == null)
                    continue;
                // Only the first non-null entry with the IDV code is used, because the loop breaks
                // there.
                if (MainTab.IDV.getCode().equals(tabBean.getCode())) {
                    idvTabEnabled = true;
                    String idvTabUrl = tabBean.getLink_url();
                    if (StringUtils.isNotEmpty(idvTabUrl)) {
                        currentUrl = idvTabUrl;
                        loadPage(currentUrl);
                    } else {
                        currentUrl = null;
                        failLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
            }
    }

    private boolean isZdbShowModeEnabled() {
        return PreferenceManager.getBooleanData("zdb_page_show_mode_" + AccountManager.getInstance().getUser().ssoid, false);
    }

    private void loadPage(String url) {
        // Does nothing once the WebView is null or destroyed.
        if (isWebViewAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            String newUrl = url;
            if (AccountManager.getInstance().isLogin()) {
                // Only the URL that gets loaded carries the token, while currentUrl stays bare, so
                // each reload picks up whichever user is logged in at that moment.
                newUrl = URLUtil.appendParam(url, "token", AccountManager.getInstance().getUser().token);
            }
            webView.loadUrl(newUrl);
        }
    }

    private void refreshWebView() {
        if (isWebViewAvailable()) {
            long now = System.currentTimeMillis();
            // lastRefreshTime starts at 0, so the first call always passes. For example,
            // refreshing at 10 000 ms records that time; a call at 11 500 ms (1 500 ms later) is
            // skipped, and one at 12 100 ms (2 100 ms later) refreshes again.
            boolean deltaLargerThan2s = now - lastRefreshTime > 2 * 1000;
            if (deltaLargerThan2s) {
                lastRefreshTime = now;
                // Refreshes through the JS handler rather than by reloading the URL.
                XRKWebViewJSHandler.refresh(webView);
            }
        }

    }

    private void showLoadError() {
        loadFailed = true;
        // INVISIBLE keeps the WebView's layout space while the retry layout is shown.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        // A background color of 0 is fully transparent.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new IdvWebViewClient(getActivity(), this));
        jsHandler = new XRKWebViewJSHandler(webView, toolbar);
        jsHandler.setOnCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override
            public void onAfterCall(XRKJSBridge.NativeHandler handler, XRKJSBridge.JSObject jsObject) {
                if (handler instanceof RefreshHandler) {
                    // Refresh requests are ignored while the tab is disabled. Otherwise the whole
                    // page is reloaded with a fresh token.
                    if (!idvTabEnabled) return;
                    loadPage(currentUrl);
                } else if (handler instanceof RemoveLeftNavItemsHandler) {
                    // The flag changes before the event is posted, so anything that reads
                    // isShowMessageIcon in response already sees false.
                    showMessageIcon = false;
                    EventBus.getDefault().post(new CheckMsgVisibilityEvent());
                }

                // This is a separate if rather than an else-if, and the tip is scheduled only when
                // the toolbar holds a view under "key_setButtons".
                if (handler instanceof SetButtonHandler) {
                    if (toolbar.getViewByKey("key_setButtons") != null) {
                        showZdbTip(toolbar.getViewByKey("key_setButtons"));
                    }
                }
            }

            @Override
            public void onZdbToggle() {
                // Closes any open tip first, so the tip and the first-click dialog never show
                // together.
                dismissTip();
                showFirstClickDialog();
            }

            @Override
            public void onGetZdbToggleButton(ToggleButton toggleButton) {
                if (toggleButton != null) {
                    // Keeps the last non-null toggle so that onResume can sync its checked state.
                    zdbToggleButton = toggleButton;
                }
            }
        });
        CommonWebViewClient.init(getContext(), webView);
    }

    @Override
    public void onPageUrlChanged(String url) {
        // The JS handler is enabled only on URLs that WebUtils.isEnabledUrl accepts.
        boolean enabled = WebUtils.isEnabledUrl(url);
        jsHandler.setEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGoLoginEvent(LoginHandler.JSGoLoginEvent goLoginEvent) {
        // A logged-in user gets the token passed into the page's onLoginSuccess, and only on an
        // enabled URL. Otherwise the current URL is stored as the login return target and the
        // login screen opens.
        if (AccountManager.getInstance().isLogin()) {
            if (isWebViewAvailable() && WebUtils.isEnabledUrl(webView.getUrl())) {
                webView.loadUrl("javascript:onLoginSuccess('" + AccountManager.getInstance().getUser().token + "')");
            }
        } else {
            LoginActivity.setReturnUrl(webView.getUrl());
            Router.toLogin(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent updateModuleConfigEvent) {
        // Unlike loadTabConfig, this reloads only when the new link is non-empty and differs. For
        // example, currentUrl "" with link "a" loads "a"; "a" with "a" does nothing; "a" with "b"
        // loads "b"; "a" with "" keeps the current page and URL.
        if ("tabbars".equals(updateModuleConfigEvent.module.name)) {
            idvTabEnabled = false;
            AppTabDTO appTabDTO = ConfigManager.getInstance().getAppTabConfig();
            List<AppTabBean> tabBeans = null;
            boolean error = appTabDTO == null || (tabBeans = appTabDTO.getTabs()) == null || tabBeans.isEmpty();
            if (!error)
                for (AppTabBean tabBean : tabBeans) {
                    if (tabBean == null)
                        continue;
                    if (MainTab.IDV.getCode().equals(tabBean.getCode())) {
                        idvTabEnabled = true;
                        String idvTabUrl = tabBean.getLink_url();
                        boolean urlChanged = (StringUtils.isEmpty(currentUrl) && StringUtils.isNotEmpty(idvTabUrl)) ||
                                (StringUtils.isNotEmpty(currentUrl) && StringUtils.isNotEmpty(idvTabUrl) && !currentUrl.equals(idvTabUrl));
                        if (urlChanged) {
                            currentUrl = idvTabUrl;
                            loadPage(currentUrl);
                        }
                        break;
                    }
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Clears nav container 1 and resets the toolbar before re-adding the icon, which also sets
        // showMessageIcon back to true.
        toolbar.clearNavItems(1);
        toolbar.reset();
        initMessageIcon();
        EventBus.getDefault().post(new CheckMsgVisibilityEvent());
        // An empty URL makes the next "tabbars" update with any non-empty link count as changed,
        // so the page reloads.
        currentUrl = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // None of the resume work runs while the tab is disabled.
        if (idvTabEnabled) {
            // Each resume calls NoticeManager.readNotice with "new_idv".
            NoticeManager.readNotice("new_idv");
            if (isWebViewAvailable()) {
                if (resumedOnce) refreshWebView();
                else {
                    resumedOnce = true;
                }
                // Paired with webView.onPause in onPause.
                webView.onResume();
            }

            if (zdbToggleButton != null) {
                boolean zdbOn = ZdbCacheManager.getInstance().isShowMode();
                // setChecked is called only when the toggle differs from ZdbCacheManager's show
                // mode.
                if (zdbOn != zdbToggleButton.isChecked()) {
                    zdbToggleButton.setChecked(zdbOn);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the tip so its popup does not stay up while the page is paused.
        dismissTip();
        if (isWebViewAvailable()) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears NetRouteParamManager and releases XrkPayManager before the WebView is torn down.
        NetRouteParamManager.getInstance().clear();
        XrkPayManager.getInstance().release();

        if (isWebViewAvailable()) {
            // The WebView is removed from its parent and stripped of the "clientInterface" bridge,
            // its child views and its history before destroy; after destroy, isWebViewAvailable
            // returns false, so later calls skip the WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeJavascriptInterface("clientInterface");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    private boolean isWebViewAvailable() {
        return webView != null && !webView.isDestroyed();
    }

    private void showZdbTip(final View anchor) {
        // Runs 500 ms later. By then the fragment view may be gone, the tip may already be
        // recorded as shown in preferences, or the WebView may be destroyed, so all three are
        // checked inside the task.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                if (getView() != null && !PreferenceManager.getBooleanData("zdb_product_show_tip") && isWebViewAvailable()) {
                    if (tipWindow == null) {
                        // The TipWindow is built once and reused until dismissTip clears it.
                        tipWindow = new TipWindow(getContext()).setPreferenceKey("zdb_product_show_tip").setText(R.string.tip_zdb_show_button).setMargin(R.dimen.dp_5).setOffset(60);
                    }
                    tipWindow.showAsDropDown(anchor);
                }
            }
        });
    }

    private void dismissTip() {
        // A tip that is not showing is kept, while a dismissed one is dropped so the next call
        // builds a fresh window.
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }


    private void showFirstClickDialog() {
        if (getView() == null ||
                PreferenceManager.getBooleanData("zdb_product_show_first_click")) {
            return;
        }

        // The flag is written before the dialog appears, so it is marked as seen even if the user
        // leaves without pressing the button.
        PreferenceManager.setData("zdb_product_show_first_click", true);
        final CommAlertDialog dialog = new CommAlertDialog(getContext(), R.style.TransparentDialog);
        dialog.setContentText(getString(R.string.zdb_product_first_click_title));
        dialog.setConfirmButton(getString(R.string.zdb_product_first_click_button), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.close();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show(CommAlertDialog.Style.ONE_BUTTON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the JS handler, which may have started the activity.
        if (jsHandler != null) {
            jsHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * pageUrl records the URL from the latest onPageStarted. The error callbacks react only when
     * the failing URL equals pageUrl, so a failed image or script request does not bring up the
     * retry screen.
     */
    private class IdvWebViewClient extends CommonWebViewClient.XRKWebViewClient {
        private String pageUrl;

        public IdvWebViewClient(Activity activity, OverrideUrlLoadingListener overrideUrlLoadingListener) {
            super(activity, overrideUrlLoadingListener);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap iconMap) {
            super.onPageStarted(view, url, iconMap);
            pageUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            boolean handleRet;
            // Router URLs and every http or https URL are opened through Router with code 501
            // instead of loading inside this WebView. Any other scheme goes to the base client.
            boolean isRouterUrl = RouterHelper.isRouterUrl(url) || url.startsWith("http:") || url.startsWith("https:");
            if (isRouterUrl) {
                Router.build(view.getContext(), url, 501).open();
                handleRet = true;
            } else {
                handleRet = super.shouldOverrideUrlLoading(view, url);
            }
            return handleRet;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skipped after an error, because onPageFinished can still fire and would otherwise
            // hide the retry layout.
            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // WebResourceRequest requires Lollipop. The comparison with pageUrl limits the error
            // to the main page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pageUrl != null && pageUrl.equals(request.getUrl().toString())) {
                showLoadError();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Applies the same main-page URL comparison as onReceivedHttpError.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pageUrl != null && pageUrl.equals(request.getUrl().toString())) {
                showLoadError();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older overload gives only the failing URL as a string, and it is compared with
            // pageUrl in the same way.
            if (pageUrl != null && pageUrl.equals(failingUrl)) {
                showLoadError();
            }
        }
    }
}
