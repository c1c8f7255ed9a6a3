/*
 * Adds a share button at toolbar position 0. A click notifies the page through its
 * "onShareButtonClicked" handler and then an optional native listener. Native code can call the
 * static method with a listener of its own, while call passes none, so then only the page is
 * notified.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.ToolbarAction;
import com.alveza.sixapp.WebView.ToolbarActionImage;

public class ShareBtnShowHandler extends XRKJSBridge.NativeHandler {

	public static void showShareButton(final XRKJSBridge bridge, final View.OnClickListener listener){
		if (bridge == null || bridge.getToolbar() == null){
			return;
		}
		final ToolbarAction toolbarAction = new ToolbarActionImage("share");
		// A non-null result from createButtonAt ends the method before the icon is loaded or a
		// button is added.
		if(null != bridge.getToolbar().createButtonAt(0, toolbarAction)){
			return;
		}
		toolbarAction.icon = ContextCompat.getDrawable(bridge.getContext(), R.drawable.icon_share_black);
		bridge.getToolbar().addButton(0, toolbarAction, new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// The page is notified first, with no data, and then the native listener if one
				// was given.
				bridge.callHandler("onShareButtonClicked", null);
				if(null!=listener){
					listener.onClick(v);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public XRKJSBridge.JSObject call(XRKJSBridge bridge, String params) {
		showShareButton(bridge, null);
		return null;
	}
}
