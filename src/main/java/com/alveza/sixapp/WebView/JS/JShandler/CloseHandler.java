/*
 * Bridge handler that reads a url from its JSON parameter and, when it is non-empty, navigates
 * there through Router using the bridge's context. It also implements IPageInnerHandler and always
 * returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.IPageInnerHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.router.Router;

public class CloseHandler extends XRKJSBridge.NativeHandler implements IPageInnerHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        JSCloseInfo info = XRKJSBridge.JSObject.fromJsonString(parameter, JSCloseInfo.class);

        // A null parse or an empty url means no navigation; this method does not itself close any
        // page.
        if (info != null && StringUtils.isNotEmpty(info.url)) {
            Router.forUrl(bridge.getContext(), info.url).navigate();
        }
        return null;
    }

    /**
     * 用于解析前端传过来的参数
     */
    public class JSCloseInfo extends XRKJSBridge.JSObject{
        /**
         * 传递的跳转页面的路由信息 url
         */
        public String url;
    }
}
