/*
 * Singleton entry point for WeChat and Alipay payments. WeChat payments report back by posting a
 * PayReturnEvent on the default EventBus. That happens either from the payment callback or through
 * postPayResult, which reuses the order from the last started WeChat payment. Alipay work is
 * handed to a cached XrkAlipay that is rebuilt when its activity is gone.
 */
package com.alveza.sixapp.pay;

import android.app.Activity;
import android.webkit.WebView;

import com.alveza.pay.PayResult;
import com.alveza.pay.XrkAlipay;
import com.alveza.pay.XrkWxpay;
import com.alveza.pay.impl.PayResultCallback;
import com.alveza.pay.weixin.ThirdPayOrder;
import com.alveza.sixapp.controller.event.PayReturnEvent;

import de.greenrobot.event.EventBus;

public class XrkPayManager {
    static String TAG = "XrkPayManager";

    public XrkWxpay wxPay;
    public XrkAlipay alipay;
    static XrkPayManager instance = null;
    private ThirdPayOrder payOrder;

    private XrkPayManager() {

    }

    public static XrkPayManager getInstance() {
        if (instance == null) {
            instance = new XrkPayManager();
        }
        return instance;
    }

    public void startWxPay(Activity activity, final ThirdPayOrder order) {
        try {
            // Orders not of type 8 or lacking a prepayid are ignored, and any exception is printed
            // and swallowed, so callers get no signal in either case.
            if (order.type == 8 && order.prepayid != null) {
                wxPay = new XrkWxpay(activity, order);
                // Kept so postPayResult can attach the order to results that do not come through
                // this callback.
                payOrder = order;
                wxPay.setPayResultCallback(new PayResultCallback() {
                    @Override
                    public void onPayResult(PayResult result) {
                        PayReturnEvent event = new PayReturnEvent();
                        event.payOrder = order;
                        event.message = result.getMessage();
                        event.payResultCode = result.getResultCode();
                        EventBus.getDefault().post(event);
                    }
                });

                wxPay.pay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void postPayResult(int resultState,String message){
        PayReturnEvent event = new PayReturnEvent();
        event.payResultCode = resultState;
        event.payOrder = payOrder;
        event.message = message;
        EventBus.getDefault().post(event);
    }

    public boolean payAlipay(Activity activity, String orderInfo) {
        // An existing XrkAlipay is reused while its activity reference still holds an activity,
        // even if that differs from the one passed in.
        if (alipay == null || alipay.activityRef == null || alipay.activityRef.get() == null) {
            alipay = new XrkAlipay(activity);
        }
        return alipay.pay(orderInfo);
    }


    public void bindAlipayView(Activity activity, WebView view) {
        if (alipay == null || alipay.activityRef == null || alipay.activityRef.get() == null) {
            alipay = new XrkAlipay(activity);
        }
        alipay.setWebView(view);
        alipay.start();
    }


    /**
     * payOrder survives reset, so a later postPayResult still carries the last WeChat order.
     */
    public void reset() {
        wxPay = null;
        alipay = null;
    }

}
