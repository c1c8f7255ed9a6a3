/*
 * Turns menu entries sent from web pages into toolbar buttons and handles clicks on them. addMenu
 * converts each MenuContent into a ToolbarAction, keeps the target URL in the action's title
 * field, and installs one shared click listener. That listener reads the action back from the
 * clicked view's tag and passes it to openMenuTarget, which either runs a javascript: URL in the
 * current WebView or clears the toolbar and routes to another page.
 */
package com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.IWebToolbar;
import com.alveza.sixapp.WebView.JS.JShandler.MenuAddHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.ToolbarAction;
import com.alveza.sixapp.WebView.ToolbarActionImage;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebToolbarHandler extends XRKJSBridge.NativeHandler {

    private ToolbarAction toToolbarAction(MenuAddHandler.MenuContent menuContent) {
        ToolbarAction action;
        if (!TextUtils.isEmpty(menuContent.imgUrl) && (menuContent.imgUrl == null || menuContent.imgUrl.startsWith
                ("http"))) {
            ToolbarActionImage actionImage = new ToolbarActionImage(menuContent.label);
            actionImage.title = menuContent.directUrl;
            actionImage.imageUrl = menuContent.imgUrl;
            action = actionImage;
        } else {
            action = new ToolbarAction(menuContent.label);
            action.title = menuContent.directUrl;
        }
        return action;
    }

    public void addMenu(final XRKJSBridge jsBridge, int position, List<MenuAddHandler.MenuContent> menuContents) {
        IWebToolbar toolbar = jsBridge.getToolbar();
        if (toolbar != null) {
            List<ToolbarAction> actions = new ArrayList<>();
            // A null or empty list still reaches setButtons, with an empty action list.
            if (menuContents != null && menuContents.size() > 0) {
                for (MenuAddHandler.MenuContent menu : menuContents) {
                    ToolbarAction action = toToolbarAction(menu);
                    actions.add(action);
                }
            }
            toolbar.setButtons(position, actions, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on the toolbar tagging each button view with its ToolbarAction; a
                    // view without a tag is ignored.
                    ToolbarAction action = (ToolbarAction) v.getTag();
                    if (action != null) {
                        openMenuTarget(jsBridge, action.title, action.label);
                    }
                }
            });
        }
    }

    private void openMenuTarget(XRKJSBridge jsBridge, String url, String label) {
        // Only this one label needs a logged-in account. When the user is not logged in, the
        // default route opens instead and the URL is dropped.
        boolean isCase = "展业记录".equals(label);
        if (isCase) {
            boolean isLogin = AccountManager.getInstance().isLoggedIn();
            if (!isLogin) {
                Router.openDefault(jsBridge.getContext());
                return;
            }
        }
        if (url == null) {
            return;
        }
        // javascript: URLs run in the current page; nothing happens when the WebView is no longer
        // valid.
        if (url.startsWith("javascript:")) {
            if (jsBridge.isWebViewValid()) {
                MyWebView webview = jsBridge.getWebView();
                JSHookAop.loadUrl(webview, url);
                webview.loadUrl(url);
            }
        } else {
            // 如果跳转的是原生页面，记得清空按钮数据
            clearToolbar(jsBridge);
            Router.forUrl(jsBridge.getContext(), url)
                    .navigate();
        }
    }

    public void clearToolbar(XRKJSBridge jsBridge) {
        resetToolbar(jsBridge, 0);
    }

    /**
     * Besides the button at the given position, a reset also clears the view stored under
     * "key_selector".
     */
    public void resetToolbar(XRKJSBridge jsBridge, int position) {
        IWebToolbar toolbar = jsBridge.getToolbar();
        if (toolbar != null) {
            toolbar.removeButtonAt(position);
            toolbar.putView("key_selector", null);
        }
    }
}
