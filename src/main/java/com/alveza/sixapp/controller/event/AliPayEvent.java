/*
 * Holds two payment strings, each tagged with a query key; note that returnUrl is tagged showUrl.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.framework.helper.annotation.QueryKey;

public class AliPayEvent extends DataEvent {
    @QueryKey("appPayRequest")
    public String appPayRequest;

    @QueryKey("showUrl")
    public String returnUrl;
}
