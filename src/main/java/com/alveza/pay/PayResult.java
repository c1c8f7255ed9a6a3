/*
 * Outcome of one payment attempt. All fields are final except the order, which starts null and is
 * attached afterwards through setPayOrder. The channels here use the three code constants below,
 * while payType carries a channel's PAY_TYPE or, from the manager's dispatch, TYPE_WEB.
 */
package com.alveza.pay;

import com.alveza.pay.weixin.ThirdPayOrder;

public class PayResult {
    private final String message;
    private ThirdPayOrder payOrder;
    private final int payType;
    private final int code;
    private final String returnUrl;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;

    public PayResult(int code, String message, int payType) {
        // The short form leaves returnUrl null; only Alipay H5 results supply one.
        this(code, message, payType, null);
    }

    public PayResult(int code, String message, int payType, String returnUrl) {
        this.code = code;
        this.message = message;
        this.payType = payType;
        this.returnUrl = returnUrl;
    }

    public String getMessage() {
        return message;
    }

    public ThirdPayOrder getPayOrder() {
        return payOrder;
    }

    public int getPayType() {
        return payType;
    }

    public int getCode() {
        return code;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setPayOrder(ThirdPayOrder payOrder) {
        this.payOrder = payOrder;
    }

}
