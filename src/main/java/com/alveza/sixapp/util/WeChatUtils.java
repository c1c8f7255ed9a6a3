/*
 * Checks WeChat's install state and reported API level through a fresh IWXAPI created on each
 * call, and opens the app when the check passes.
 */
package com.alveza.sixapp.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.ToastUtils;

public class WeChatUtils {
    // Installed and reporting at least the required WeChat API level
    public static boolean isWeChatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Same install check as isWeChatInstalled but against a higher API threshold.
     */
    public static boolean isTimelineSupported(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 620757000;
    }

    public static void openWeChat(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Uses the same threshold as isWeChatInstalled; otherwise a toast says WeChat is not
        // installed.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345) {
            api.openWXApp();
        } else {
            ToastUtils.toastMessage(context, "手机未安装微信");
        }
    }
}
