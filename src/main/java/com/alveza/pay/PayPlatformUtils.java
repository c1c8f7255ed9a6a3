/*
 * Static readiness probes that each build a short-lived pay object from the activity and return
 * one check: Alipay installed, WeChat installed, WeChat's API level high enough for payment, or
 * WeChat available.
 */
package com.alveza.pay;

import android.app.Activity;

public class PayPlatformUtils {

    public static boolean isAlipayInstalled(Activity activity) {
        XrkAlipay alipay = new XrkAlipay(activity);
        return alipay.isAvailable();
    }

    public static boolean isWxInstalled(Activity activity) {
        XrkWxpay wxpay = new XrkWxpay(activity);
        return wxpay.isWxAppInstalled();
    }

    public static boolean isWxPaySupported(Activity activity) {
        XrkWxpay wxpay = new XrkWxpay(activity);
        return wxpay.isPaySupported();
    }

    public static boolean isWxPayReady(Activity activity) {
        XrkWxpay wxpay = new XrkWxpay(activity);
        return wxpay.isAvailable();
    }
}
