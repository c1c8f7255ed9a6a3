/*
 * Decodes the page's JSON into a WebDialogCloseStatus, which holds an int status, and returns it
 * as the call result. No other state is touched.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.IPageInnerHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class SetWebDialogCloseStatusHandler extends XRKJSBridge.NativeHandler implements IPageInnerHandler {

	public class WebDialogCloseStatus extends XRKJSBridge.JSObject {
		public int status;


	}

	@Override
	public XRKJSBridge.JSObject call(XRKJSBridge bridge, String opt) {
		return XRKJSBridge.JSObject.fromJsonString(opt, WebDialogCloseStatus.class);
	}
}
