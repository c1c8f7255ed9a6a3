/*
 * Handles a page's login request in one of three ways, all returning null. For a logged-in user
 * with params exactly 401, it dispatches an authentication-change event of type 1. For a logged-in
 * user otherwise, it calls the page's onLoginSuccess with the current token. For a logged-out
 * user, it keeps the page URL and opens the WeChat login screen.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.UserAuthenticChangeEvent;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

public class LoginHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        // Each branch needs a valid WebView; without one, nothing happens at all.
        if (AccountManager.getInstance().isLoggedIn() && jsBridge.isWebViewValid() && "401".equals(params)) {
            UserAuthenticChangeEvent authenticChangeEvent = new UserAuthenticChangeEvent();
            authenticChangeEvent.type = 1;
            ServiceManager.fetchService(Dispatcher.class).dispatch(authenticChangeEvent);
        } else if (AccountManager.getInstance().isLoggedIn() && jsBridge.isWebViewValid()) {
            MyWebView webView = jsBridge.getWebView();
            String text = "javascript:onLoginSuccess('"+AccountManager.getInstance().getAccount().token+"')";
            JSHookAop.loadUrl(webView, text);
            webView.loadUrl(text);
        } else if (jsBridge.isWebViewValid()) {
            // The current URL is stored in GlobalVariable.lastPopupMessage before the login screen
            // starts.
            GlobalVariable.lastPopupMessage = jsBridge.getWebView().getUrl();
            Intent i = new Intent(jsBridge.getContext(), LoginByWXActivity.class);
            jsBridge.getContext().startActivity(i);
        }
        return null;
    }


    public class JSGoLoginEvent {
    }
}
