package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.AppContext;
import com.alveza.analytics.XRKAnalytic;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.Account;

public class AppUtils {
    private static String channel;

    /**
     * The install channel, from the manifest's UMENG_CHANNEL meta-data; empty if it has none.
     */
    public static String getChannel() {
        if (channel == null) {
            String value = AppContext.getInstance() == null ? null
                    : AndroidUtils.getMetaData(AppContext.getInstance(), "UMENG_CHANNEL");
            if (value == null) {
                return "";
            }
            channel = value;
        }
        return channel;
    }

    /**
     * Device part of the web view's user agent: system version and model.
     */
    public static String getUserAgentInfo() {
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * A translucent status bar needs Android 4.4 (KitKat) or newer.
     */
    public static boolean supportsTranslucentStatus(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * After a sign-in the analytics record the signed-in account's ssoid.
     */
    public static void onLoginSuccess(Activity activity) {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null && account.ssoid != null) {
            XRKAnalytic.getInstance().setSsoid(account.ssoid);
        }
    }
}
