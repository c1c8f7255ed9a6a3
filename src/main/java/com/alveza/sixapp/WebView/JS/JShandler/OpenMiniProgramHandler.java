/*
 * Launches a WeChat mini program on request from web content. The call first needs a context and a
 * web view, then WeChat support, then valid JSON params. Each failure is reported by calling the
 * JS handler "openMiniProgramResult" with status "fail" and a message. A valid request is sent
 * through the WeChat open SDK. Every path returns null, and success is never reported from here.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.util.WeChatUtils;

public class OpenMiniProgramHandler extends XRKJSBridge.NativeHandler {

    /**
     * The page must register this handler name to receive failure results.
     */
    private static final String resultEventName = "openMiniProgramResult";

    public static class JSOpenMiniProgramParam extends JSObject {
        public String userName;
        public String path;
        /**
         * Defaults to -1, so a payload without a type fails validation.
         */
        public int type = -1;
        public String appId;
    }

    public static class ResultData {

        public ResultData(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        public String status;
        public String msg;
    }

    public static class JSOpenMiniProgramResult extends JSObject {
        public ResultData data;

        public JSOpenMiniProgramResult(String status, String msg) {
            this.data = new ResultData(status, msg);
        }
    }

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        // Without a context or web view the call returns with no result event at all.
        if (bridge.getContext() == null || bridge.getWebView() == null) {
            return null;
        }

        // 是否有微信
        if (!WeChatUtils.isTimelineSupported(bridge.getContext())) {
            bridge.callHandler(resultEventName, new JSOpenMiniProgramResult("fail", "未安装微信或当前版本不支持"));
            return null;
        }

        JSOpenMiniProgramParam param = JSObject.fromJsonString(data, JSOpenMiniProgramParam.class);

        // 验证
        if (param == null ||
                StringUtils.isEmpty(param.userName) ||
                (param.type < 0 || param.type > 2)) {
            bridge.callHandler(resultEventName, new JSOpenMiniProgramResult("fail", "参数错误"));
            return null;
        }

        String appId;
        if (StringUtils.isNotEmpty(param.appId)) {
            appId = param.appId;
        } else {
            // Without an appId in the params, the built-in default ID is used to create the API.
            appId = "WECHAT_APP_ID_PLACEHOLDER";
        }
        IWXAPI api = WXAPIFactory.createWXAPI(bridge.getContext(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = param.userName;
        req.path = param.path;
        // The type passes straight through, already checked to lie in 0 to 2.
        req.miniprogramType = param.type;

        api.sendReq(req);

        return null;
    }
}
