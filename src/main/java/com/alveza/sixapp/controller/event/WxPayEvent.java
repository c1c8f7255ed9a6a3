/*
 * Flat set of payment parameters, each a String field tagged with the query key it matches; most
 * field names are the key with a leading underscore.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.framework.helper.annotation.QueryKey;

public class WxPayEvent extends DataEvent {
    @QueryKey("appid")
    public String _appid;
    @QueryKey("merchantId")
    public String _merchantId;
    @QueryKey("key")
    public String _key;
    @QueryKey("noncestr")
    public String _noncestr;
    /**
     * The underscore prefix lets this field use the name of the key package, which is a reserved
     * Java keyword.
     */
    @QueryKey("package")
    public String _package;
    @QueryKey("partnerid")
    public String _partnerid;
    @QueryKey("prepayid")
    public String _prepayid;
    @QueryKey("sign")
    public String _sign;
    @QueryKey("timestamp")
    public String _timestamp;
    @QueryKey("path")
    public String _path;
    @QueryKey("wxPayType")
    public String _wxPayType;
    @QueryKey("userName")
    public String _userName;
    @QueryKey("miniType")
    public String _miniType;
    @QueryKey("minipayUrl")
    public String _minipayUrl;
    @QueryKey("outTradeNo")
    public String _outTradeNo;

    /**
     * The key is all lower-case returnurl, unlike the camel-case field name.
     */
    @QueryKey("returnurl")
    public String _returnUrl;

    @QueryKey("openIdUrl")
    public String _openIdUrl;
}
