/*
 * Hands the signed-in account's identity, including its locally stored token, to the page, but
 * only when the WebView's current URL passes WebUtils.isAllowedUrl; otherwise the call returns
 * null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.entity.Account;

public class GetUserInfoHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        if (!WebUtils.isAllowedUrl(jsBridge.getWebView().getUrl())) {
            return null;
        }
        // Each account field is copied into JSUserInfo under a different name: realName goes to
        // name, mePic to headicon and companyName to company.
        Account account = AccountManager.getInstance().getAccount();
        JSUserInfo jsUserInfo = new JSUserInfo();
        jsUserInfo.ssoid = account.ssoid; //用户SSOID
        jsUserInfo.name = account.realName;  //用户姓名
        jsUserInfo.headicon = account.mePic; //头像
        jsUserInfo.token = account.token;  //本地保存的token
        jsUserInfo.company = account.companyName; //公司
        jsUserInfo.uuid = account.uuid; //UUID
        return jsUserInfo;
    }

    public class JSUserInfo extends XRKJSBridge.JSObject {
        public String ssoid;
        public String name;
        public String headicon;
        public String token;
        public String company;
        public String uuid;
    }
}
