/*
 * Common base for payment channels. It holds the activity weakly, so a pending payment does not
 * keep it alive, and stores a single result callback set through payWithCallback; a later call
 * replaces it.
 */
package com.alveza.pay;

import android.app.Activity;

import com.alveza.pay.impl.PayResultCallback;
import com.alveza.pay.impl.PlatformPay;
import com.alveza.sixapp.analy.AnalyManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class XrkBasePay implements PlatformPay {
    protected WeakReference<Activity> activityRef;
    protected PayResultCallback callback;

    public XrkBasePay(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void payWithCallback(PayResultCallback resultCallback) {
        callback = resultCallback;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    /**
     * Every result goes to the callback if one is set. Failures are also tracked as an err_pay
     * event with the message and the return URL, but only while the activity still exists;
     * successes and cancels are not tracked.
     */
    public void notifyResult(PayResult result) {
        if (callback != null) {
            callback.onPayResult(result);
        }

        if (result.getCode() == PayResult.CODE_FAIL) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("message", result.getMessage());
                    extras.put("orderId", result.getReturnUrl());
                    AnalyManager.getInstance().trackEventWithDevice(activity, "err_pay", extras);
                }
            }
        }
    }
}
