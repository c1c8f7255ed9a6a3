/*
 * Runs XRKAnalytic against a local HTTP server that records each upload body and its X-Event-Count
 * header. One test records an event, then waits until the upload arrives and the local event table
 * is empty. The other writes an empty UDID file and expects a new, non-empty device id.
 * Constants.BASE_URL points at the server before each test. The analytics work is asynchronous, so
 * waitFor polls a condition while draining the main looper.
 */
package com.alveza.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alveza.analytics.config.Constants;
import com.alveza.analytics.help.DbHelp;
import com.alveza.analytics.manager.UDIDManger;
import com.alveza.analytics.utils.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Events recorded through XRKAnalytic are queued by EventQueue, stored, and uploaded; an empty
 * device id file gives a new id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRKAnalyticTest {
    /**
     * A new server for each test, on a free port chosen by binding to port 0.
     */
    private HttpServer server;
    /**
     * Written from the server's handler threads and read by the test thread, hence copy-on-write
     * lists.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final List<String> counts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the count header and the body, then answers 200 with a small JSON body whose
        // byte length is declared up front.
        server.createContext("/analytics/events", exchange -> {
            counts.add(exchange.getRequestHeaders().getFirst("X-Event-Count"));
            uploads.add(read(exchange.getRequestBody()));
            byte[] ok = "{\"ok\":true}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.createContext("/analytics/launch", exchange -> {
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Static, and set before init so that XRKAnalytic sends to this server.
        Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/analytics";
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Reads until read returns -1 at end of stream, then decodes the collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Polls up to 500 times about 10 ms apart (around 5 s), draining the main looper each round;
     * it returns silently on timeout, so the assertions after it are what fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordedEventIsUploadedAndThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XRKAnalytic analytic = new XRKAnalytic().init(app, "sso-1", "test", "7.33.1", "bxr_app", 1);
        // The queue's handler exists once its thread runs.
        waitFor(() -> analytic.getEventQueue().getHandler() != null);
        assertFalse(analytic.getXRKDeviceId().isEmpty());

        analytic.recordEvent("open_home", Collections.singletonMap("tab", "home"), true);
        waitFor(() -> !uploads.isEmpty());

        assertEquals(1, uploads.size());
        // One recorded event gives a batch of one, so the header reads "1".
        assertEquals("1", counts.get(0));
        String line = uploads.get(0);
        assertTrue(line, line.contains("open_home"));
        assertTrue(line, line.contains("\"tab\":\"home\""));
        assertTrue(line, line.contains("sso-1"));

        // After the upload succeeded, the batch is marked done and deleted from the table.
        waitFor(() -> DbHelp.getEvents(0).isEmpty() && DbHelp.getEvents(2).isEmpty());
        assertTrue(DbHelp.getEvents(0).isEmpty());
        assertTrue(DbHelp.getEvents(2).isEmpty());
        // Stops the queue's handler thread so it does not outlive the test.
        analytic.getEventQueue().quitHandler();
    }

    @Test
    public void anEmptyDeviceIdFileGivesANewId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileOutputStream creates or truncates the UDID file, leaving it zero bytes long before
        // the id is read.
        new FileOutputStream(new File(FileUtil.getAppDataPath(app), "UDID")).close();
        assertFalse(new UDIDManger().getUDID(app, "sixapp").udid.isEmpty());
    }
}
