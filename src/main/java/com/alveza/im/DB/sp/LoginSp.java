/*
 * Reads and writes single string entries in the private shared-preferences file "im_login_sp";
 * both methods open that file by name from the given Context, so they share its entries.
 */
package com.alveza.im.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录SP存取
 */
public class LoginSp {

    /**
     * 根据key 获取value
     */
    public static String getLoginUuid(Context ctx, String key) {
        return ctx.getSharedPreferences("im_login_sp", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * 缓存登录信息
     */
    public static void setLoginInfo(Context ctx, String key, String value) {
        // A null or empty key or value is dropped with no write, so this method can never clear or
        // blank an existing entry.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor loginSp = ctx.getSharedPreferences("im_login_sp", Context.MODE_PRIVATE).edit();
        loginSp.putString(key, value);
        // commit() writes synchronously before returning, so a read made right after sees the new
        // value.
        loginSp.commit();
    }

}
