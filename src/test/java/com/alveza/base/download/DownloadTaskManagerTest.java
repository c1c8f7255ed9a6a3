/*
 * Serves a 200 KiB zero-filled file from a local HTTP server and downloads it through
 * DownloadTaskManager into the cache directory. It then checks that the listener saw completion
 * with preLoad false and no error, and that the file on disk has the served length. Listener
 * results go into one-element arrays because the anonymous listener can capture only effectively
 * final locals.
 */
package com.alveza.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;

/** DownloadTaskManager (used by the update download) fetches a file with progress. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadTaskManagerTest {
    private HttpServer server;
    /**
     * 200 * 1024 = 204800 bytes, all zero; only the length is compared.
     */
    private final byte[] apk = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declaring the exact length makes the server send a Content-Length header.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fileIsDownloaded() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk");
        // -1 marks that progress was never called.
        final int[] lastPercent = {-1};
        // null means no outcome yet; completed stores the preLoad flag it was given, which is
        // checked against FALSE below.
        final Boolean[] completed = {null};
        final Throwable[] error = {null};
        DownloadTaskManager.getInstance().addTask("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk",
                dir.getPath(), "app.apk", new DownloadTaskManager.DownloadListener() {
                    public void progress(int percent) { lastPercent[0] = percent; }
                    public void completed(boolean preLoad) { completed[0] = preLoad; }
                    public void error(Throwable e) { error[0] = e; }
                    public void paused() { }
                    public void prepare() { }
                });
        // Waits at most 1000 rounds of 10 ms plus a looper drain, stopping at the first completion
        // or error.
        for (int i = 0; i < 1000 && completed[0] == null && error[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error[0]);
        assertEquals(Boolean.FALSE, completed[0]);
        // This server's answer to okdownload's HEAD gives no length, so no percent is reported.
        assertEquals(-1, lastPercent[0]);
        // The whole body was written: 204800 bytes.
        assertEquals(apk.length, new File(dir, "app.apk").length());
    }
}
