/*
 * Drives the whole update flow through the settings screen with two local servers: the stub
 * backend answers the update check, and a JDK HttpServer serves a real apk and counts downloads.
 * The test prepares app state, allows package installs and writes the apk to a temp file to get
 * the MD5 the answer announces. It then clicks the update row and waits for the dialog, whose
 * version and log it checks. After the update button is clicked, it waits for a download and then
 * for an ACTION_VIEW intent of the package-archive type.
 */
package com.alveza.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.ui.activity.SettingActivity;
import com.alveza.stub.server.Backend;
import com.alveza.update.utils.Md5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * "Check for updates" in the settings: the backend answers with a newer version, the update dialog
 * shows it, and its update button downloads the package and asks Android to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class XrkUpdateDialogTest {
    private static Backend backend;
    private static HttpServer files;
    /**
     * The bytes served at /app.apk; the same bytes go into a temp file, so the announced size and
     * MD5 both match what is downloaded.
     */
    private static byte[] apk;
    /**
     * Atomic because the handler increments it on the server thread while await reads it on the
     * test thread.
     */
    private static final AtomicInteger downloads = new AtomicInteger();

    @BeforeClass
    public static void startServers() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        // the package served is an apk of this app (the one Robolectric runs it from)
        Properties config = new Properties();
        // This properties resource is written by the Android build tooling when unit tests include
        // Android resources; its android_resource_apk entry names the apk file read below.
        try (InputStream in = XrkUpdateDialogTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        apk = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        files.start();
    }

    @AfterClass
    public static void stopServers() {
        files.stop(0);
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 300 rounds of 50 ms (about 15 s), idling the main looper first each round so UI
     * work posted from background threads runs; the final assert turns a timeout into a plain
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newerVersionIsShownDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // The shadow package manager reports by default that installs may not be requested, so the
        // flow would not reach the install intent without this.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File tmp = File.createTempFile("app", ".apk");
        Files.write(tmp.toPath(), apk);
        // The apk_url points at the local file server, so the download goes there; target_size and
        // new_md5 come from the same bytes.
        backend.answer("POST", "/bxr/apps/check_app_update", "{\"update\":\"YES\",\"version_code\":99999,"
                + "\"new_version\":\"9.9.9\",\"update_log\":\"Faster cards\",\"show_alert\":true,\"delta\":false,"
                + "\"target_size\":" + apk.length + ",\"new_md5\":\"" + Md5Util.getFileMd5(tmp) + "\","
                + "\"apk_url\":\"http://127.0.0.1:" + files.getAddress().getPort() + "/app.apk\"}");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row id comes from the app's R, while the dialog ids below use the R of this test's
        // own package.
        settings.findViewById(com.alveza.sixapp.R.id.rl_update).performClick();
        // Also checking for btn_update ensures the latest dialog is the update dialog and not
        // another one shown before it.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView version = dialog.findViewById(R.id.tv_version);
        assertTrue(version.getText().toString(), version.getText().toString().contains("9.9.9"));
        TextView log = dialog.findViewById(R.id.tv_update_msg);
        assertTrue(log.getText().toString().contains("Faster cards"));

        dialog.findViewById(R.id.btn_update).performClick();
        // A positive counter shows the file server received the download request.
        await(() -> downloads.get() > 0);
        Intent[] install = new Intent[1];
        // Drains the started activities, skipping any whose action is not ACTION_VIEW, and keeps
        // the first match; the one-element array holds it because a lambda cannot assign a local.
        await(() -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                next = shadowOf(settings).getNextStartedActivity();
            }
            if (next != null) install[0] = next;
            return install[0] != null;
        });
        // This MIME type marks an Android package; the data URI of the downloaded file is only
        // checked for being present.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNotNull(install[0].getData());
    }
}
