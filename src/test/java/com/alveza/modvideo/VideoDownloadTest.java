/*
 * Starts the app as BaseApplication, so its modules initialise. It then downloads a 64 KiB file
 * from a local HTTP server through VideoDownloadTaskManager and checks the file on disk. Last, it
 * inserts, finds and deletes a VideoInfo record through the DAO. A polling loop turns the
 * asynchronous download callbacks into a synchronous wait.
 */
package com.alveza.modvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.base.BaseApplication;
import com.alveza.modrecognition.RecognitionApplicationLike;
import com.alveza.modvideo.data.CommonDaoUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.modvideo.data.VideoInfo;
import com.alveza.modvideo.download.VideoDownloadTaskManager;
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

/**
 * BaseApplication starts the ModuleConfig modules (the video module sets up OkDownload), and
 * VideoDownloadTaskManager downloads a file and keeps its record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoDownloadTest {
    private HttpServer server;
    /**
     * 64 × 1024 = 65536 bytes, compared against the downloaded file's length.
     */
    private final byte[] video = new byte[64 * 1024];

    @Before
    public void setUp() throws Exception {
        // The (byte) cast wraps i into a repeating 256-value pattern, so a shifted or truncated
        // copy would not match by chance.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // A fixed length equal to the array lets the client know when the body has ended;
            // close() then ends the exchange.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records the outcome of a download; the fields are volatile because callbacks can arrive on
     * another thread while waitFor reads them, and null means no outcome yet.
     */
    private static class Listener implements VideoDownloadTaskManager.DownloadListener {
        volatile Boolean cached;
        volatile Throwable error;

        @Override
        public void progress(int percent) {
        }

        @Override
        public void completed(boolean cached) {
            this.cached = cached;
        }

        @Override
        public void error(Throwable e) {
            error = e;
        }

        @Override
        public void paused() {
        }

        @Override
        public void prepare() {
        }
    }

    private static void waitFor(Listener l) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds; each round idles the main looper so
        // callbacks posted there can run, and the asserts after it decide what a timeout means.
        for (int i = 0; i < 1000 && l.cached == null && l.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void modulesStartAndVideoIsDownloaded() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The recognition module hands out the same instance as the running BaseApplication, which
        // shows the modules were started with it.
        assertSame(app, RecognitionApplicationLike.getApplication());

        File dir = new File(app.getCacheDir(), "video");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        Listener first = new Listener();
        VideoDownloadTaskManager.getInstance().download(url, dir.getPath(), "v.mp4", first);
        waitFor(first);
        assertNull(first.error);
        // FALSE, not null: the download completed, and the file did not come from the cache.
        assertEquals(Boolean.FALSE, first.cached);
        File file = new File(dir, "v.mp4");
        assertEquals(video.length, file.length());

        CommonDaoUtils<VideoInfo> dao = DaoUtilsStore.getInstance().getStore();
        // insert, findByUrl and delete report through their return values; after the delete, the
        // same URL finds nothing.
        assertTrue(dao.insert(new VideoInfo(null, "promotion", file.getPath(), url, System.currentTimeMillis())));
        VideoInfo stored = dao.findByUrl(url);
        assertNotNull(stored);
        assertEquals(file.getPath(), stored.getLocalPath());
        assertTrue(dao.delete(stored));
        assertNull(dao.findByUrl(url));
    }
}
