/*
 * Receives the PayResult of a payment started through IXrkPay.payWithCallback.
 */
package com.alveza.pay.impl;

import com.alveza.pay.PayResult;

public interface PayResultCallback {
    void onPayResult(PayResult payResult);
}
