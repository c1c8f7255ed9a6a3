/*
 * Plain holder pairing a payment order with its result code and message.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.pay.weixin.ThirdPayOrder;

public class PayReturnEvent {
    public ThirdPayOrder payOrder;
    public int payResultCode;
    public String message;
}
