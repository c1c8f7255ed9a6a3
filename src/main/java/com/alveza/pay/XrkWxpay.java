/*
 * Sends WeChat payment requests through the WeChat open SDK, either as an in-app pay request built
 * from the order's prepay fields or as a mini-program launch whose path carries merchant and URL
 * parameters. pay checks in order that WeChat is installed, that an order exists, then wxPathType
 * to choose the route. The first two failures go straight to the callback. pay reports no success
 * itself; outcomes of a sent request reach the callback from outside, such as through
 * XrkPayManager.dispatchPayResult.
 */
package com.alveza.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.URLUtil;
import com.alveza.pay.weixin.ThirdPayOrder;

public class XrkWxpay extends XrkBasePay{
    private ThirdPayOrder payOrder;
    private IWXAPI wxApi = null;

    public static final int PAY_TYPE = 8;
    public static final String MINI_PATH_TYPE = "1";
    public static final String PAY_NAME = "微信支付";
    public static final String PAY_CHANNEL = "wxpay";

    public XrkWxpay(Activity activity) {
        this(activity,null);
    }

    private  PayReq buildPayReq(final ThirdPayOrder tOrder){
        final PayReq req = new PayReq();
        req.appId = tOrder.appid;
        req.partnerId = tOrder.partnerid;
        req.prepayId = tOrder.prepayid;
        req.packageValue = tOrder.packageStr;
        req.nonceStr = tOrder.nonceStr;
        req.timeStamp = tOrder.timestamp;
        req.sign = tOrder.sign;
        return req;
    }

    public XrkWxpay(Activity activity, ThirdPayOrder order) {
        super(activity);
        payOrder = order;
        // Every instance gets an API object, including those used only for install checks, because
        // isAvailable depends on it.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
    }



    @Override
    public void pay() {
        if(!isAvailable()){
            if (callback != null) {
                // Calling the callback directly bypasses notifyResult, so this failure is not
                // tracked as an err_pay event.
                callback.onPayResult(new PayResult(PayResult.CODE_FAIL, "手机未安装微信", PAY_TYPE));
            }
        } else if (payOrder == null) {
            if (callback != null) {
                callback.onPayResult(new PayResult(PayResult.CODE_FAIL, "订单为空", PAY_TYPE));
            }
        } else if ("1".equals(payOrder.wxPathType)) {
            wxApi.registerApp("YOUR_WX_APP_ID");
            // 小程序路径
            sendMiniProgramReq(buildMiniProgramReq(payOrder));
        } else {
            // App支付
            sendPayReq( buildPayReq(payOrder));
        }
    }

    private  void sendPayReq(final PayReq req){
        // Registers with the order's own appId, whereas the mini-program route registers the fixed
        // id from the constructor.
        wxApi.registerApp(req.appId);
        wxApi.sendReq(req);
    }

    @Override
    public boolean isAvailable() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isWxAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isPaySupported() {
        // True only when the installed WeChat reports a supported API level at or above the
        // constant below.
        return wxApi.getWXAppSupportAPI() >= PAY_SUPPORTED_VERSION;
    }

    private WXLaunchMiniProgram.Req buildMiniProgramReq(ThirdPayOrder order) {
        // Builds path?merchantId=..&outTradeNo=..&key=..&openIdUrl=..&minipayUrl=..; only the two
        // URLs are encoded, the other values are appended raw, and a null value appears as the
        // text null.
        StringBuilder builder = new StringBuilder(order.path);
        builder.append("?").append("merchantId=").append(order.merchantId).append("&").append("outTradeNo=")
                .append(order.outTradeNo).append("&").append("key=").append(order.key)
                .append("&").append("openIdUrl=").append(URLUtil.encode(order.openIdUrl)).append("&")
                .append("minipayUrl=").append(URLUtil.encode(order.minipayUrl));

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = order.userName;
        req.path = builder.toString();
        // A missing miniType falls back to 0.
        req.miniprogramType = order.miniType != null ? order.miniType : 0;
        return req;
    }

    private void sendMiniProgramReq(WXLaunchMiniProgram.Req req) {
        wxApi.sendReq(req);
    }

    // 支持支付的最低微信 SDK 版本
    private static final int PAY_SUPPORTED_VERSION = 570425345;
}
