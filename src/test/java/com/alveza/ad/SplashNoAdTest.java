package com.alveza.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * A third-party splash ad that the server publishes (the README's content file): the ad SDK, which
 * the set-up starts after the agreement, is asked for it by the main screen and, at the next
 * launch, by the splash; the stand-in has no ad, and the splash goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNoAdTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/com/alveza/stub/server/content.json")), StandardCharsets.UTF_8));
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Test
    public void splashAsksTheAdSdkForThePublishedAdAndGoesOnWithoutIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the first launch (agreement, guide), then the second, each ending on the main screen
        for (int run = 0; run < 2; run++) {
            StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
            Dialog agreement = ShadowDialog.getLatestDialog();
            if (run == 0) agreement.findViewById(R.id.btn_right).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            if (run == 0) start.findViewById(R.id.tv_now).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = shadowOf(start).getNextStartedActivity();
            }
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(MainActivity.class, next).setup();
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
        }
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").stream().anyMatch(log -> log.msg.startsWith("onSplashLoadFail")));
    }
}
