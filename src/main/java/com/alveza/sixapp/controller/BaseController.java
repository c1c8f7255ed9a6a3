/*
 * Base for the controllers, holding three source-type constants and an init step that logs the
 * signed-in account's ssoid and only whether a token is present. init reads AccountManager twice
 * and does nothing else, so its Context argument is not used.
 */
package com.alveza.sixapp.controller;

import android.content.Context;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.AccountManager;

public abstract class BaseController {
    private static final String TAG = "BaseController";
    public static final int SOURCE_CONTACTS = 1;
    public static final int SOURCE_APP = 2;
    public static final int SOURCE_WX = 3;

    public static void init(Context context) {
        String token = AccountManager.getInstance().getAccount().token;
        // 只记录是否有 token，不输出其内容
        LogUtil.d(TAG, "X-APP-TOKEN=" + (token != null && !token.isEmpty() ? "***" : ""));
        LogUtil.d(TAG, "X-APP-SSOID=" + AccountManager.getInstance().getAccount().ssoid);
    }
}
