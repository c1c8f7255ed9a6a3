// Stand-in for China UnionPay's (chinaums) com.chinaums.pppay.unify.UnifyPayPlugin, which no
// registry serves. Payment answers unpaid: a request is kept (lastRequest()) but no payment app is
// opened and nothing is paid.
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayRequest lastRequest;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
    }

    public UnifyPayRequest lastRequest() {
        return lastRequest;
    }
}
