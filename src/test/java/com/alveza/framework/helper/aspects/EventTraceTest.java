package com.alveza.framework.helper.aspects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alveza.analytics.config.Constants;
import com.alveza.analytics.db.model.Event;
import com.alveza.analytics.help.DbHelp;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow;
import com.alveza.stub.server.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A method of the app annotated @EventTrace (its join point woven by hand) reaches
 * EventTraceHelper, which records the event with the app's analytics: it is queued and kept, or
 * uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTraceTest {
    private static Backend backend;
    private static HttpServer analytics;
    /**
     * The analytics handler appends to this list on the server's thread while traced reads it on
     * the test thread; a CopyOnWriteArrayList allows both.
     */
    private static final List<String> uploads = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        backend = Backend.start(0);
        // The property is set in @BeforeClass, before initConfig runs in the test, and it is
        // cleared again in stopServers.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        analytics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        analytics.createContext("/analytics", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Each request body is stored whole; traced later searches it only for the event name.
            uploads.add(out.toString("UTF-8"));
            byte[] ok = "{\"ok\":true}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        analytics.start();
    }

    @AfterClass
    public static void stopServers() {
        analytics.stop(0);
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Returns true if any upload contains the name anywhere. Otherwise it scans the stored events
     * in states 0, 1 and 2 for content holding the exact pair "name":"<name>".
     */
    private static boolean traced(String name) {
        for (String upload : uploads) {
            if (upload.contains(name)) return true;
        }
        for (int state = 0; state <= 2; state++) {
            for (Event event : DbHelp.getEvents(state)) {
                if (event.getEventContent().contains("\"name\":\"" + name + "\"")) return true;
            }
        }
        return false;
    }

    @Test
    public void wovenMethodRecordsItsEvent() throws Exception {
        // The analytics endpoint is assigned before initConfig, using the real port of the server
        // started in startServers.
        Constants.BASE_URL = "http://127.0.0.1:" + analytics.getAddress().getPort() + "/analytics";
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Builds the popup on a Robolectric activity that is already set up and shows it with a
        // null argument.
        new ScreenShotPopupWindow(activity).show(null);
        // Up to 300 rounds, each idling the main looper and then sleeping 20 ms, about 6 s before
        // the final assert decides.
        for (int i = 0; i < 300 && !traced("app-screenshot_show"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(traced("app-screenshot_show"));
    }
}
