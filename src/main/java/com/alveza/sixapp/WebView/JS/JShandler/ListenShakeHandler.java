/*
 * Lets a page start or stop shake detection and receive its events. call parses an action and a
 * timeout, handleShakeAction configures the ShakeManager and registers or unregisters it, and each
 * outcome is reported to the page's onShakeResult handler as data.code. Codes 3001 and 3002
 * confirm registration and unregistration, 2001 reports a shake, and 4001 covers both bad input
 * and sensor errors.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.base.util.ShakeManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class ListenShakeHandler extends XRKJSBridge.NativeHandler {

    private static final int ACTION_UNREGISTER = 0; //停止监听摇一摇事件
    private static final int ACTION_REGISTER = 1; //开始监听摇一摇事件

    private static final int CODE_SHAKE = 2001; //监听到摇一摇事件
    private static final int CODE_REGISTERED = 3001; //摇一摇已经开启监听
    private static final int CODE_UNREGISTERED = 3002; //摇一摇已经停止监听
    private static final int CODE_ERROR = 4001; //传参格式错误

    private static final String SHAKE_RESULT_CALLBACK = "onShakeResult";

    private void handleShakeAction(final XRKJSBridge jsBridge, int action, int timeout) {
        if (null == jsBridge || null == jsBridge.getContext()) {
            return;
        }
        switch (action) {
            case ACTION_REGISTER:
                // The requested timeout is clamped to the range 3000 to 10000: 500 becomes 3000,
                // 20000 becomes 10000, and 0 also becomes 3000.
                timeout = Math.min(10000, timeout);
                timeout = Math.max(3000, timeout);
                // Timeout and callback are set before register is called; each callback forwards
                // one fixed code to onShakeResult.
                ShakeManager.getInstance(jsBridge.getContext())
                        .setTimeout(timeout)
                        .setSensorCallBack(new ShakeManager.ISensorCallBack() {
                            @Override
                            public void onRegister() {
                                jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_REGISTERED));
                            }

                            @Override
                            public void onShake() {
                                jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_SHAKE));
                            }

                            @Override
                            public void onUnregister() {
                                jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_UNREGISTERED));
                            }

                            @Override
                            public void onError(int what, String msg) {
                                // what and msg are dropped; the page sees only 4001.
                                jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_ERROR));
                            }
                        }).register();
                break;
            case ACTION_UNREGISTER:
                // Stopping fetches the manager again through getInstance with the bridge context
                // instead of keeping a reference; no reply is sent from this branch directly.
                ShakeManager.getInstance(jsBridge.getContext()).unregister();
                break;
            default:  //action值无效，或者对外参数定义变更
                jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_ERROR));
                break;
        }
    }


    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        if (null == jsBridge || null == jsBridge.getContext()) {
            return null;
        }
        JSListenShakeInfo shakeInfo = XRKJSBridge.JSObject.fromJsonString(params, JSListenShakeInfo.class);
        // Params that cannot be parsed get a 4001 reply instead of being ignored.
        if (null == shakeInfo) {
            jsBridge.callHandler(SHAKE_RESULT_CALLBACK, new ShakeResult(CODE_ERROR));
        } else {
            handleShakeAction(jsBridge, shakeInfo.action, shakeInfo.timeout);
        }
        // Always returns null; every reply is an asynchronous call to onShakeResult.
        return null;
    }


    /**
     * Fields the parser leaves unset stay at the int default 0, so a missing action means
     * unregister.
     */
    private static class JSListenShakeInfo extends XRKJSBridge.JSObject {
        public int action;
        public int timeout;
    }

    private static class ShakeResult extends XRKJSBridge.JSObject {
        public ShakeResult(int code) {
            data = new ShakeResultData(code);
        }

        public ShakeResultData data;
    }

    private static class ShakeResultData {
        public ShakeResultData(int code) {
            this.code = code;
        }

        public int code;
    }
}
