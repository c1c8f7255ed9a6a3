/*
 * Reports the login state from the AccountManager singleton; the context is not read.
 */
package com.alveza.sixapp.util;

import android.content.Context;

import com.alveza.sixapp.AccountManager;

public class AccountUtil {

    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance().isLogin();
    }
}
