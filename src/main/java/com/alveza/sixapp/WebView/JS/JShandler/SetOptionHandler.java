/*
 * Saves a key/value pair sent by the page. The "isPresentationOpen" key sets the global flag in
 * ZdbCacheManager, and every other key is stored as a string through Config. The call returns
 * nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JSentity.JSOption;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.data.Config;
import com.alveza.sixapp.managers.ZdbCacheManager;

public class SetOptionHandler extends XRKJSBridge.NativeHandler {
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String params) {
        JSOption option = XRKJSBridge.JSObject.fromJsonString(params, JSOption.class);
        if(null==option){
            return null;
        }
        if(null==option.key || null==option.value){
            return null;
        }
        // For this key the JSON value must decode to a boolean, because it is cast straight to
        // Boolean.
        if("isPresentationOpen".equals(option.key)){
            ZdbCacheManager.getInstance().setGlobalFlag((Boolean)option.value);
        }else {
            Config.putString(option.key, String.valueOf(option.value));
        }
        return null;
    }

}
