// Stand-in for China UnionPay's (chinaums) com.chinaums.pppay.unify.UnifyPayRequest.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
