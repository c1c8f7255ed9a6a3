/*
 * Tests that once the ad SDK is initialized through AdApplicationLike, a splash request made
 * through TTAdManagerHolder reaches its listener with exactly one NO_AD error. Robolectric runs
 * BaseApplication as the application. The test drains the main looper before checking, so an
 * answer posted there has been delivered.
 */
package com.alveza.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.base.BaseApplication;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad module is created by BaseApplication; after initSdk, a splash request through
 * TTAdManagerHolder is answered (by the stand-in SDK) with "no ad".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdSdkStartTest {

    @Test
    public void splashRequestIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        AdApplicationLike.initSdk("5001", "six", true);
        // The splash request below relies on the SDK being marked initialized first.
        assertTrue(AdApplicationLike.getSdkInitialized());
        // A list rather than a flag, so a second onError call would fail the size check.
        final List<Integer> errors = new ArrayList<>();
        TTAdManagerHolder.get().createAdNative(app).loadSplashAd(new AdSlot.Builder().setCodeId("887").build(),
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        errors.add(code);
                    }

                    @Override
                    public void onTimeout() {
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                    }
                }, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // The unboxing cast makes both arguments int, so the numeric assertEquals overload is
        // chosen.
        assertEquals(TTAdNative.NO_AD, (int) errors.get(0));
    }
}
