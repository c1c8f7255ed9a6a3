/*
 * Runs WeChat authorization through the Umeng share SDK when the page asks for it and reports the
 * outcome later: call returns null. The result goes to the page's onWXAuthComplete handler with
 * the user's union id, open id, name and icon URL, or to onWXAuthFail with a message. Both replies
 * use AuthInfo, which wraps an AuthData in its data field; success fills the four identity fields
 * and failure fills only msg.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.util.WeChatUtils;

import java.util.Map;

public class GetWXAuthInfoHandler extends XRKJSBridge.NativeHandler {

    private static final String OPEN_ID_KEY = "openid";
    private static final String UNION_ID_KEY = "unionid";
    private static final String NAME_KEY = "name";
    private static final String ICON_URL_KEY = "iconurl";

    private static final String ON_AUTH_COMPLETE_CALLBACK = "onWXAuthComplete";
    private static final String ON_AUTH_FAIL_CALLBACK = "onWXAuthFail";

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        startWeChatAuth(jsBridge);
        return null;
    }

    private void startWeChatAuth(final XRKJSBridge bridge) {
        boolean isWeChatInstalled = WeChatUtils.isWeChatInstalled(bridge.getContext());
        // Without WeChat installed, the SDK is never called and the page gets a not-installed
        // failure.
        if (!isWeChatInstalled) {
            bridge.callHandler(ON_AUTH_FAIL_CALLBACK, new AuthInfo("未安装微信"));
            return;
        }

        // The platform credentials are set on every call, before the SDK request is made.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // The bridge context is cast to Activity, so this handler must run on a bridge whose
        // context is an Activity, or the cast throws.
        UMShareAPI.get(bridge.getContext()).getPlatformInfo((Activity) bridge.getContext(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // All four keys must be present; if any is missing, neither callback fires and the
                // page hears nothing.
                if (map != null && map.containsKey(UNION_ID_KEY) &&
                        map.containsKey(OPEN_ID_KEY) &&
                        map.containsKey(NAME_KEY) &&
                        map.containsKey(ICON_URL_KEY)) {
                    AuthInfo authInfo = new AuthInfo(map.get(UNION_ID_KEY),
                            map.get(OPEN_ID_KEY),
                            map.get(NAME_KEY),
                            map.get(ICON_URL_KEY));
                    bridge.callHandler(ON_AUTH_COMPLETE_CALLBACK, authInfo);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancels share one failure message, so the page cannot tell them
                // apart.
                bridge.callHandler(ON_AUTH_FAIL_CALLBACK, new AuthInfo("微信授权失败或取消"));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                bridge.callHandler(ON_AUTH_FAIL_CALLBACK, new AuthInfo("微信授权失败或取消"));
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        });
    }


    private static class AuthInfo extends XRKJSBridge.JSObject {
        public AuthData data;

        public AuthInfo(String unionId, String openId, String name, String iconUrl) {
            data = new AuthData(unionId, openId, name, iconUrl);
        }

        public AuthInfo(String msg) {

            data = new AuthData(msg);
        }
    }

    /**
     * Failure objects leave the four identity fields null, and success objects leave msg null.
     */
    private static class AuthData {
        public String union_id;
        public String open_id;
        public String name;
        public String icon_url;
        public String msg;

        public AuthData(String unionId, String openId, String name, String iconUrl) {
            union_id = unionId;
            open_id = openId;
            this.name = name;
            icon_url = iconUrl;
        }

        public AuthData(String msg) {
            this.msg = msg;
        }
    }


}
