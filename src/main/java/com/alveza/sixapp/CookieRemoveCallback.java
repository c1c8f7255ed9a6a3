/*
 * Completion callback for removing session cookies at logout. It writes one debug log line and
 * does nothing else with the result or the manager.
 */
package com.alveza.sixapp;

import android.webkit.ValueCallback;

import com.alveza.base.util.LogUtil;

class CookieRemoveCallback implements ValueCallback<Boolean> {
    final AccountManager manager;

    CookieRemoveCallback(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        LogUtil.d(CookieRemoveCallback.class.getSimpleName(),
            "remove all session cookies");
    }

}
