/*
 * Starts face recognition for an identity sent by the web page and reports outcomes through the
 * JavaScript handler recognitionResult. recognizeFace checks the identity fields, then the login
 * state, then the network; the first failed check sends a code and message instead of navigating.
 * When all checks pass, it routes to user/recognition with request code 200, passing the card
 * number and name. onActivityResult relays the code and msg extras from a result of 1001, each
 * wrapped as data with code and msg inside a JSFaceResult.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.NetWorkUtils.NetworkHelper;

public class DoFaceRecognitionHandler extends XRKJSBridge.NativeHandler {

    private void recognizeFace(XRKJSBridge bridge,DoFaceRecognitionHandler.JSFaceInfo info){
        // The checks run in order, so a logged-out user with an empty name gets the plain 1007
        // message, not the login variant.
        if(info == null
                ||StringUtils.isEmpty(info.idCardNumber)
                ||StringUtils.isEmpty(info.idCardName)){
            bridge.callHandler("recognitionResult",new JSFaceResult("1007","身份信息缺失"));
        }
        else if(! AccountManager.getInstance().isLoggedIn()){
            bridge.callHandler("recognitionResult",new JSFaceResult("1007","身份信息缺失-请先完成登录"));
        }
        else if(!NetworkHelper.isNetworkAvailable(bridge.getContext())){
            bridge.callHandler("recognitionResult",new JSFaceResult("1008","手机网络异常"));
        }else{
            // Request code 200 is passed along, but onActivityResult filters only on resultCode.
            Router.forUrlWithRequest(bridge.getContext(),
                    RouterConstants.buildUri("user/recognition"), 200)
                    .withString("idCardNumber",info.idCardNumber)
                    .withString("idCardName",info.idCardName)
                    .navigate();
        }
    }


    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        DoFaceRecognitionHandler.JSFaceInfo info = XRKJSBridge.JSObject.fromJsonString(parameter,DoFaceRecognitionHandler.JSFaceInfo.class);
        recognizeFace(bridge,info);
        return null;
    }

    @Override
    public void onActivityResult(XRKJSBridge bridge, int requestCode, int resultCode, Intent data) {
        // Only resultCode 1001 is relayed, whatever the request code; data must be non-null here,
        // because its extras are read directly.
        if(resultCode == 1001){
            String code = data.getStringExtra("code");
            String msg = data.getStringExtra("msg");
            bridge.callHandler("recognitionResult",new JSFaceResult(code,msg));
        }
    }

    public static class ResultData{
        public String code;
        public String msg;

        public ResultData(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
    public static class JSFaceResult extends XRKJSBridge.JSObject{
        public ResultData data;

        public JSFaceResult(String code,String msg) {
            this.data = new ResultData(code, msg);
        }
    }

    public static class JSFaceInfo extends XRKJSBridge.JSObject
    {
        public  String idCardNumber;
        public String idCardName;
    }
}
