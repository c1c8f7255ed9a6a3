/*
 * Declares a payment that either runs alone or reports its outcome through a callback.
 */
package com.alveza.pay.impl;

public interface IXrkPay {
    void pay();

    void payWithCallback(PayResultCallback payResultCallback);
}
