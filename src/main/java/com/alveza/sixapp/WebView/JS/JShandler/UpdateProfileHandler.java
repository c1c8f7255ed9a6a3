/*
 * Lets the page ask UserController to refresh the user's information. The parameter is ignored,
 * and call returns null without notifying the page.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.controller.UserController;

public class UpdateProfileHandler extends XRKJSBridge.NativeHandler
{

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param)
    {
        UserController.updateUserInfo();

        return null;
    }
}
