/*
 * Feeds the WebActivity web view client a wx/pay URL, as a page would on navigating. The test
 * subscribes to PayReturnEvent on the default EventBus and polls the main looper until the event
 * arrives. It checks that the payment failed and that the prepay id came through. It also checks
 * that the view then loaded the page's return address. The stub Backend is shared by the whole
 * class, and its address is published through "sixapp.server".
 */
package com.alveza.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.event.PayReturnEvent;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page asks for a WeChat payment (route wx/pay): WebActivity hands the order to
 * XrkPayManager, the WeChat SDK finds no WeChat on the phone, so the order stays unpaid and the page
 * goes on to its return address.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayUnpaidTest {
    private static final String PAGE = "https://m.vendor.example/agent/order.html";
    private static final String RETURN = "https://m.vendor.example/agent/order-result.html";
    /**
     * Static, because it is started once for the class and stopped after the last test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    public static class Events {
        PayReturnEvent pay;

        @Subscribe
        public void onPay(PayReturnEvent event) {
            pay = event;
        }
    }

    @Test
    public void weChatOrderFromAPageStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a returning user who has accepted the agreement: the screen listens to the event bus
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        // Runs the app's set-up after the account and preference state above are in place, so
        // WebActivity starts as it would for that user.
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", PAGE).putExtra("title", "Order");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv_web_view);
        Events events = new Events();
        EventBus.getDefault().register(events);

        // The order travels as query parameters of the app scheme's wx/pay route; returnurl is
        // URL-encoded so its own ":" and "/" do not break the outer query.
        String pay = "com.alveza.imbxr://wx/pay?appid=wx0001&partnerid=1900000109&prepayid=wx201410272009395522657a690389285100"
                + "&package=Sign%3DWXPay&noncestr=5K8264ILTKCH16CQ&timestamp=1412000000&sign=C380BEC2BFD727A4B6845133519F3AD6"
                + "&returnurl=" + java.net.URLEncoder.encode(RETURN, "UTF-8");
        // Called directly because the Robolectric web view loads nothing; the return value says
        // whether the client took over the URL.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay);
        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper so work posted there
        // can run.
        for (int i = 0; i < 200 && events.pay == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle lets the return-address load, posted after the event, run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the asserts, so a failing assert does not leave this subscriber on
        // the default bus.
        EventBus.getDefault().unregister(events);

        assertTrue(handled);
        assertNotNull(events.pay);
        assertEquals(PayResult.CODE_FAIL, events.pay.payResultCode);
        assertEquals("wx201410272009395522657a690389285100", events.pay.payOrder.prepayid);
        assertEquals(RETURN, shadowOf(webView).getLastLoadedUrl());
    }
}
