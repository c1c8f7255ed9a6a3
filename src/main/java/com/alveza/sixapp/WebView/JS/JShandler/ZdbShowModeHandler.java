/*
 * Reads or sets a global show-mode flag kept by ZdbCacheManager. Empty input returns the current
 * flag wrapped in a ZdbShowMode. Otherwise the parsed showMode is stored and null is returned, and
 * unparsable input is ignored.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.managers.ZdbCacheManager;

public class ZdbShowModeHandler extends XRKJSBridge.NativeHandler
{
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge,String json)
    {
        // no argument reads the mode, otherwise the given mode is stored
        if (StringUtils.isEmpty(json))
        {
            ZdbShowMode zdbShowMode = new ZdbShowMode();
            zdbShowMode.showMode = ZdbCacheManager.getInstance().isGlobalFlag();
            return zdbShowMode;
        }
        else
        {
            ZdbShowMode zdbShowMode = XRKJSBridge.JSObject.fromJsonString(json,ZdbShowMode.class);
            if (zdbShowMode != null)
            {
                ZdbCacheManager.getInstance().setGlobalFlag(zdbShowMode.showMode);
            }
            return null;
        }
    }

    class ZdbShowMode extends XRKJSBridge.JSObject
    {
        /**
         * With no showMode key in the JSON this stays false, and false is what gets stored.
         */
        boolean showMode;
    }
}
