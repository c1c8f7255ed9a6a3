/*
 * Signs up a user against a stub backend started once for the class, waits for the registration
 * event, and loads the answered profile into the account manager. It then calls the web view's
 * JavaScript interface as a page would. A getUserInfo call from a page of the first host must
 * produce a javascript: callback whose JSON carries the account token and ssoid. After the view
 * loads a page of another host, the same call must produce a callback with no argument.
 */
package com.alveza.sixapp.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The web bridge job: after a sign-up, a page of the app's sites on the bridged web view calls
 * clientInterface.invoke("getUserInfo", ..); its callback is called with the signed-in agent.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeUserInfoTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The port is read back from backend.port(), so the server property names whatever port
        // the backend is using.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Holds the registration event posted after the sign-up; the loop in the test polls this
     * field.
     */
    public static class Events {
        FinishRegisterEvent registered;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

    @Test
    public void pageAsksForTheUserAndItsCallbackGetsTheSignedInAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000003", "Li Lei", null, null, null, null, null, "1");
        // Allows up to 200 rounds of idling the main looper and sleeping 50 ms (about 10 seconds),
        // stopping early once the event arrives. If it never arrives, the field stays null and the
        // profile read below throws.
        for (int i = 0; i < 200 && events.registered == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        EventBus.getDefault().unregister(events);
        // as the register screen does with the profile the sign-up answered
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        Account account = AccountManager.getInstance().getAccount();
        assertTrue(!TextUtils.isEmpty(account.token));
        assertTrue(!TextUtils.isEmpty(account.ssoid));

        MyWebView webView = new MyWebView(app);
        // The handler itself is not kept; the test reaches it through the object found on the view
        // under CLIENT_INTERFACE.
        new XRKWebViewJSHandler(webView, null);
        webView.loadUrl("https://m.vendor.example/agent/page.html");
        Object page = shadowOf(webView).getJavascriptInterface(XRKWebViewJSHandler.CLIENT_INTERFACE);
        // The interface object's class is not visible to the test, so invoke is looked up by its
        // three String parameters.
        Method invoke = page.getClass().getMethod("invoke", String.class, String.class, String.class);
        // The arguments are the action name, no parameters, and the callback function name.
        invoke.invoke(page, "getUserInfo", null, "onUser");
        shadowOf(Looper.getMainLooper()).idle();

        String called = shadowOf(webView).getLastLoadedUrl();
        assertTrue(called, called.startsWith("javascript:onUser(") && called.endsWith(")"));
        // The 18-character prefix and the closing parenthesis are cut away, so
        // "javascript:onUser({...})" leaves just the JSON object.
        JsonObject user = new JsonParser().parse(called.substring("javascript:onUser(".length(), called.length() - 1))
                .getAsJsonObject();
        assertEquals(account.token, user.get("token").getAsString());
        assertEquals(account.ssoid, user.get("ssoid").getAsString());

        // a page of another site that the view goes on to gets no user
        webView.loadUrl("https://pages.other.example/a.html");
        // The same interface object is reused; only the loaded URL differs from the first call.
        invoke.invoke(page, "getUserInfo", null, "onUser");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onUser()", shadowOf(webView).getLastLoadedUrl());
    }
}
