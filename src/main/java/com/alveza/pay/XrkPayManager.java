/*
 * Starts WeChat, Alipay and UnionPay payments and reports outcomes to the rest of the app as
 * PayReturnEvent posts on the default EventBus. For WeChat it keeps the current XrkWxpay and its
 * order in fields, so a result arriving later through dispatchPayResult reaches the callback
 * registered for that order; reset clears both. Alipay and UnionPay payments use local objects and
 * keep no state here. The single instance is created on first use by getInstance.
 */
package com.alveza.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.pay.impl.PayResultCallback;
import com.alveza.pay.weixin.ThirdPayOrder;
import com.alveza.sixapp.controller.event.PayReturnEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XrkPayManager {
    static String TAG = "XrkPayManager";
    static XrkPayManager instance;
    public XrkWxpay wxPay;
    public static final int TYPE_APP = 1;
    public static final int TYPE_WEB =2;

    private ThirdPayOrder pendingOrder;

    private XrkPayManager(){

    }
    public static XrkPayManager getInstance(){
        if(instance==null) {
            instance = new XrkPayManager();
        }
        return instance;
    }

    public void launchWxPayOrder(Activity activity,ThirdPayOrder order) {
        try{
            // The mini-program route needs wxPathType "1" and non-empty appid, userName and path;
            // the app route needs the WeChat pay type and a prepay id. An order matching neither
            // is ignored with no event.
            boolean isMiniPath = "1".equals(order.wxPathType) && StringUtils.isNotEmpty(order.appid) && StringUtils.isNotEmpty(order.userName) && StringUtils.isNotEmpty(order.path);
            boolean isWxApp = order.type == XrkWxpay.PAY_TYPE && order.prepayid != null;
            if(isMiniPath || isWxApp){
                wxPay = new XrkWxpay(activity, order);
                pendingOrder = order;
                // Only the app route gets a callback; for a mini-program launch none is set, so
                // dispatchPayResult skips it.
                if (isWxApp) {
                    wxPay.payWithCallback(new PayResultCallback() {
                        @Override
                        public void onPayResult(PayResult result) {
                            PayReturnEvent event = new PayReturnEvent();
                            event.payOrder = order;
                            event.message = result.getMessage();
                            event.payResultCode = result.getCode();
                            EventBus.getDefault().post(event);
                        }
                    });
                }
                wxPay.pay();
            }
        }catch (Exception e){
            // Any exception while building or launching, including one from a null order, becomes
            // a failure event with code -1 and an empty message.
            postResultEvent(-1,"");
        }
    }

    private static String decodeParam(String value) throws UnsupportedEncodingException {
        // Null passes through so absent parameters stay null; present values get a second UTF-8
        // decode after the whole URL was decoded.
        return value == null ? null : URLDecoder.decode(value, "utf-8");
    }

    /**
     * Events posted here carry no order, unlike the WeChat callbacks, which attach one.
     */
    public void postResultEvent(int payResultCode,String message){
        PayReturnEvent event = new PayReturnEvent();
        event.payResultCode = payResultCode;
        event.message = message;
        EventBus.getDefault().post(event);
    }

    public void payAlipayUrl(Activity activity, String url) {
        XrkAlipay alipay = new XrkAlipay(activity);
        alipay.payWithCallback(new PayResultCallback() {
            @Override
            public void onPayResult(PayResult result) {
                postResultEvent(result.getCode(), result.getMessage());
            }
        });
        // Runs asynchronously; the outcome arrives later as an event through the callback above.
        alipay.followRedirect(url);
    }

    public void payUnionPay(Activity activity, ThirdPayOrder order) {
        UnifyPayPlugin payPlugin = UnifyPayPlugin.getInstance(activity);
        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel =  "02";
        // No callback or event is wired for UnionPay; the order's appPayRequest is sent unchanged.
        request.payData = order.appPayRequest;
        payPlugin.sendPayRequest(request);
    }

    public void payWxUrl(Activity activity,String url) throws UnsupportedEncodingException {
        payWxUrl(activity, url, null);
    }

    public void payWxUrl(Activity activity, String url, PayResultCallback callback) throws UnsupportedEncodingException {
        // The whole URL is decoded once before parsing, and each parameter again below; a query
        // with only appid and prepayid yields an order whose other fields are null.
        url = URLDecoder.decode(url, "utf-8");
        Map<String,String> paramsMap = URLUtil.getParams(url);
        ThirdPayOrder order = new ThirdPayOrder();
        order.appid = decodeParam(paramsMap.get("appid"));
        order.nonceStr = decodeParam(paramsMap.get("noncestr"));
        order.packageStr = decodeParam(paramsMap.get("package"));
        order.partnerid = decodeParam(paramsMap.get("partnerid"));
        order.prepayid = decodeParam(paramsMap.get("prepayid"));
        order.sign = decodeParam(paramsMap.get("sign"));
        order.timestamp = decodeParam(paramsMap.get("timestamp"));
        // Without a prepay id nothing is sent and a -1 failure event is posted instead.
        if(order.prepayid!=null){
            wxPay = new XrkWxpay(activity,order);
            pendingOrder = order;
            // A caller's callback replaces the default one, so no PayReturnEvent is posted for
            // this payment.
            if (callback != null) {
                wxPay.payWithCallback(callback);
            } else {
                wxPay.payWithCallback(new PayResultCallback() {
                    @Override
                    public void onPayResult(PayResult result) {
                        PayReturnEvent event = new PayReturnEvent();
                        event.payOrder = order;
                        event.message = result.getMessage();
                        event.payResultCode = result.getCode();
                        EventBus.getDefault().post(event);
                    }
                });
            }
            wxPay.pay();
        }else{
            postResultEvent(-1,"");
        }
    }

    public boolean payAlipayUrlWithCallback(Activity activity, String url, PayResultCallback callback) {
        XrkAlipay alipay = new XrkAlipay(activity);
        alipay.payWithCallback(callback);
        // Skips the redirect step and returns whether the SDK accepted the URL; on false no result
        // reaches the callback.
        return alipay.payWithH5Url(url);
    }

    /**
     * With both fields cleared, dispatchPayResult does nothing until the next WeChat payment
     * starts.
     */
    public void reset(){
        wxPay=null;
        pendingOrder = null;
    }

    public boolean isWxInstalled(Activity activity){
        // Reuses any existing WeChat instance, including one holding an order, instead of
        // replacing it.
        if(wxPay==null){
            wxPay = new XrkWxpay(activity);
        }
        return wxPay.isAvailable();
    }


    public boolean isAlipayAvailable(Context context){
        // Checks whether any installed app handles the alipays scheme, unlike XrkAlipay's
        // package-name check.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void dispatchPayResult(int payResultCode, String message) {
        if (wxPay != null && wxPay.hasCallback()) {
            // Results dispatched here use TYPE_WEB as payType and carry the pending order when one
            // is set.
            PayResult payResult = new PayResult(payResultCode, message, XrkPayManager.TYPE_WEB);
            if (pendingOrder != null) {
                payResult.setPayOrder(pendingOrder);
            }
            wxPay.callback.onPayResult(payResult);
        }
    }
}
