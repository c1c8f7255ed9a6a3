/*
 * Checks the update request against a local JDK HttpServer that serves only the update path. For
 * each request it records the body plus the X-APP-NAME header and replies with whatever answer
 * holds at that moment. The test initialises preferences and the update manager with channel
 * "test", sets answer, then calls checkUpdate with a header. It polls a recording callback until
 * either onResponse or onError has fired, then checks the recorded request and the parsed reply.
 */
package com.alveza.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateResp;
import com.alveza.update.module.XrkUpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;

/**
 * The update check posts the app's version to the backend (through the server setting) and hands
 * the answer to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XrkUpdateCheckTest {
    private static HttpServer server;
    /**
     * A CopyOnWriteArrayList because the handler adds on the server's thread while the test thread
     * reads and clears.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the server thread sees the value the test thread set just before sending the
     * request.
     */
    private static volatile String answer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bxr/apps/check_app_update", exchange -> {
            // Joins body and header into one string, so "app=six" at its end proves the header
            // arrived; a missing header would leave "app=null".
            requests.add(read(exchange.getRequestBody()) + " app=" + exchange.getRequestHeaders().getFirst("X-APP-NAME"));
            // answer has to be set before a request arrives, since the handler reads it without a
            // check.
            byte[] body = answer.getBytes("UTF-8");
            // The length is given up front, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("sixapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void clear() {
        // Clears the recorded requests after each test, so a count of 1 covers only the current
        // test's request.
        requests.clear();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * The boxed fields stay null until the matching callback runs, which is how waitFor tells "no
     * answer yet"; they are volatile because the callback may run on another thread.
     */
    private static class Resp implements IXrkUpdateResp {
        volatile Boolean mandatory;
        volatile XrkUpdateInfo info;
        volatile Integer error;

        @Override
        public void onError(int errorNum, String message) {
            error = errorNum;
        }

        @Override
        public void onResponse(boolean isMandatory, XrkUpdateInfo info) {
            this.mandatory = isMandatory;
            this.info = info;
        }
    }

    private static void waitFor(Resp resp) throws InterruptedException {
        // Up to 500 rounds of 10 ms (about 5 s) while neither field is set, idling the main looper
        // each round so callbacks posted there run; it does not fail on timeout, but the
        // assertions after it then fail.
        for (int i = 0; i < 500 && resp.mandatory == null && resp.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noNewerVersionIsAnsweredWithoutUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.init(app);
        XrkUpdateManager.init(app, "test");
        answer = "{\"update\":\"NO\",\"version_code\":1,\"new_version\":\"0.0.1\"}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resp resp = new Resp();
        // Headers given here reach the server as request headers, which the recorded "app=six"
        // confirms.
        XrkUpdateManager.checkUpdate(activity, true, resp, Headers.of("X-APP-NAME", "six"));
        waitFor(resp);

        assertEquals(1, requests.size());
        // The posted body is JSON that carries the channel passed to init.
        assertTrue(requests.get(0), requests.get(0).contains("\"channel\":\"test\""));
        assertTrue(requests.get(0), requests.get(0).endsWith("app=six"));
        // An answer with "update":"NO" must come back as a non-mandatory response that still
        // carries the parsed new_version.
        assertFalse(resp.mandatory);
        assertEquals("0.0.1", resp.info.getNew_version());
    }
}
