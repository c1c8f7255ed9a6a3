/*
 * Bridge handler that copies string content from its JSON parameter to the clipboard and returns a
 * CopyState whose state is "1" on success and "0" otherwise.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

/**
 * 类描述：h5调用复制内容到剪贴板
 */
public class CopyHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param) {


        CopyData data = XRKJSBridge.JSObject.fromJsonString(param, CopyData.class);
        CopyState state = new CopyState();
        // content is declared Object, so a non-string value such as {"content":5} fails the
        // instanceof check and reports state 0 without copying.
        if (data != null && data.content != null && data.content instanceof String) {
            ClipBoardUtils.copy((String)data.content);
            state.state = "1";//复制成功
        } else {
            state.state = "0";//复制失败
        }

        return state;
    }

    private static class CopyState extends XRKJSBridge.JSObject {
        @SerializedName("state")
        public String state;
    }

    private static class CopyData{
        /**
         * 需要复制的内容，先只支持字符串
         */
        @SerializedName("content")
        public Object content;
    }
}
