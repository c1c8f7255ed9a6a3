package com.alveza.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A returning user's start page with a third-party splash ad planned: the ad is asked for through
 * the ad SDK, which has no ad, and the app goes on to its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNoAdTest {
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

    @Test
    public void splashWithoutAdGoesOnToTheMainScreen() throws Exception {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        PreferenceManager.setData("pref_app_guide_complete", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // nothing in the app calls initSdk (its app id is not in the code): started here as the app would
        AdApplicationLike.initSdk("5001", "six", false);
        Advertisement ad = new Advertisement();
        ad.id = 7;
        ad.type = 1;
        ad.thirdAdvId = "887001";
        ad.title = "Open screen";
        ad.startedTime = System.currentTimeMillis() - 60_000;
        AdvDto cached = new AdvDto();
        cached.data = new ArrayList<>();
        cached.data.add(ad);
        DatabaseManager.getInstance().getCacheDao().save(cached, "outer_splash_screen_adv_cache");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash ad was asked for through the ad SDK before going on
        Object splash = start.getSupportFragmentManager().findFragmentByTag("ENCOURAGE");
        java.lang.reflect.Field adNative = splash.getClass().getDeclaredField("adNative");
        adNative.setAccessible(true);
        assertNotNull(adNative.get(splash));
    }
}
