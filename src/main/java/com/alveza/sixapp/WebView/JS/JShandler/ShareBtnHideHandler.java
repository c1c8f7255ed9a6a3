/*
 * Removes the share button from the toolbar when the page asks, and does nothing if there is no
 * toolbar.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.ToolbarActionImage;

public class ShareBtnHideHandler extends XRKJSBridge.NativeHandler {

	public void hideShareButton(XRKJSBridge bridge){
		if (bridge.getToolbar() == null){
			return;
		}
		// A new action named "share", the same name the show handler uses, marks which button to
		// remove.
		final ToolbarActionImage toolbarActionImage = new ToolbarActionImage("share");
		bridge.getToolbar().removeButton(toolbarActionImage);
	}

	@Override
	public XRKJSBridge.JSObject call(XRKJSBridge bridge, String params) {
		hideShareButton(bridge);
		return null;
	}
}
