/*
 * Checks the full-screen promotion player against a local HTTP server that serves a fixed 32 KiB
 * body at /v.mp4. Each test starts a fresh server and opens the player with that URL, an id and an
 * expected MD5 sign. It then polls the main looper until the progress view hides or the failure
 * view shows. The tests also check the cached file and the download record kept per URL. The last
 * test only round-trips a Promotion.Data through a Parcel.
 */
package com.alveza.sixapp.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.alveza.base.util.FileUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.activity.PromotionScreenPlayerActivity;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.function.Supplier;

/**
 * The screen player job: a promotion's video opened full screen is downloaded; when the file
 * matches the promotion's signature the player shows it with the save button, and when it does
 * not the screen says the video failed to load.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreenPlayerTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server and port.
     */
    private HttpServer server;
    /**
     * 32 × 1024 = 32768 bytes; the kept file must end up exactly this long.
     */
    private final byte[] video = new byte[32 * 1024];

    @Before
    public void setUp() throws Exception {
        // Fills the bytes with i * 7 truncated to a byte, so the body, and so its MD5, is the same
        // on every run.
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 7);
        // Binds to loopback on port 0 so the system picks a free port, which open() reads back
        // from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Sends the exact content length before the body, so the download knows the full size.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        // Android starts the okdownload library's own content provider (it gives OkDownload its
        // context) before the app; Robolectric does not start library providers, so it is set up here.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        return value.get();
    }

    /**
     * Builds the player intent with the served URL, the id the cached file is named after, and the
     * sign the download is checked against.
     */
    private PromotionScreenPlayerActivity open(String id, String sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionScreenPlayerActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4")
                .putExtra("id", id).putExtra("sign", sign);
        return Robolectric.buildActivity(PromotionScreenPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void downloadedVideoIsShownWithTheSaveButton() throws Exception {
        // Formats the MD5 as lowercase hex. BigInteger(1, …) reads the digest as a positive
        // number, and %032x pads it back to 32 digits. A digest starting with byte 0x0a would
        // otherwise lose its leading zero.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(video)));
        PromotionScreenPlayerActivity activity = open("101", sign);
        View progress = activity.findViewById(R.id.rl_progress);
        // The progress view turning GONE is what marks the end of the download.
        assertNotNull(await(() -> progress.getVisibility() == View.GONE ? progress : null));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_fail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_save).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_video_player).getVisibility());
        // The kept file is expected at the video cache path followed by the id and ".mp4".
        File kept = new File(FileUtils.getAppCache(activity, "video") + "101.mp4");
        assertEquals(video.length, kept.length());
    }

    @Test
    public void videoNotMatchingItsSignatureFailsToLoad() throws Exception {
        // A well-formed 32-digit sign that is not the MD5 of the served bytes.
        PromotionScreenPlayerActivity activity = open("102", "0123456789abcdef0123456789abcdef");
        View fail = activity.findViewById(R.id.rl_fail);
        assertNotNull(await(() -> fail.getVisibility() == View.VISIBLE ? fail : null));
        assertEquals(View.GONE, activity.findViewById(R.id.v_video_player).getVisibility());
        // A failed check must leave no file behind under this id.
        assertEquals(false, new File(FileUtils.getAppCache(activity, "video") + "102.mp4").exists());
    }

    @Test
    public void verifiedDownloadIsRecordedAndForgottenWhenItFailsItsSign() throws Exception {
        // The record store is keyed by URL, so the same URL is used to look up the record after
        // each open.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(video)));
        View progress = open("103", sign).findViewById(R.id.rl_progress);
        assertNotNull(await(() -> progress.getVisibility() == View.GONE ? progress : null));
        // A verified download must leave a record for its URL.
        assertNotNull(DaoUtilsStore.getInstance().getStore().findByUrl(url));
        // the same video under another sign: its file and its record are removed
        View fail = open("103", "0123456789abcdef0123456789abcdef").findViewById(R.id.rl_fail);
        assertNotNull(await(() -> fail.getVisibility() == View.VISIBLE ? fail : null));
        // After the mismatch, the record for the same URL must be gone.
        assertNull(DaoUtilsStore.getInstance().getStore().findByUrl(url));
    }

    @Test
    public void promotionHandedToThePlayerKeepsItsCompanyAndTitle() {
        // the player gets its promotion as a parcelled intent extra
        Promotion.Data data = new Gson().fromJson("{\"material_id\":\"9\",\"size\":3,\"company_id\":\"C1\","
                + "\"company_name\":\"Sunrise Life\",\"material_title\":\"Spring video\",\"sign\":\"abc\"}", Promotion.Data.class);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, createFromParcel would read from the end
        // of what was written.
        parcel.setDataPosition(0);
        Promotion.Data back = Promotion.Data.CREATOR.createFromParcel(parcel);
        // Hands the parcel back to the pool once it has been read.
        parcel.recycle();
        assertEquals("C1", back.getCompanyId());
        assertEquals("Sunrise Life", back.getCompanyName());
        assertEquals("Spring video", back.getMaterialTitle());
        assertEquals(3, back.getSize());
        assertEquals("abc", back.getSign());
    }
}
