/*
 * Extends a payment with an isAvailable check that callers can query before paying.
 */
package com.alveza.pay.impl;

public interface PlatformPay extends IXrkPay {
    boolean isAvailable();
}
