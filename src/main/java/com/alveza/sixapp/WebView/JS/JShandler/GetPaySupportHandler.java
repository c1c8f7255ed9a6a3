/*
 * Tells the page which payment methods the app offers by returning them as a JSON array string;
 * only methods enabled in WebUtils are listed, WeChat Pay first, then Alipay.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaySupportHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        return buildSupportedPays();
    }

    private XRKJSBridge.JSObject buildSupportedPays() {
        JSONArray arrayObj = new JSONArray();
        JSONObject wx = null;
        if (WebUtils.isWechatPayEnabled()) {
            try {
                wx = new JSONObject();
                wx.put("name", "微信支付");
                wx.put("type", 8);
                wx.put("code", "wxpay");
                // isWXAppSupportApi is taken from WebUtils.isUnionPayEnabled, as 1 or 0.
                wx.put("isWXAppSupportApi", WebUtils.isUnionPayEnabled() ? 1 : 0);
                arrayObj.put(wx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject other = null;
        if (WebUtils.isOtherPayEnabled()) {
            try {
                other = new JSONObject();
                other.put("name", "支付宝支付");
                other.put("type", 7);
                other.put("code", "alipay");
                arrayObj.put(other);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With neither method enabled, the page receives the string [].
        return new SupportedPay(arrayObj.toString());
    }

    public class SupportedPay extends XRKJSBridge.JSObject {
        String data;

        public SupportedPay(String data) {
            this.data = data;
        }
    }
}
