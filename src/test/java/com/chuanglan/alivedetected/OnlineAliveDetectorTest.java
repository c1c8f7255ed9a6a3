/*
 * Checks the liveness detector and the identity API through their listener callbacks, recording
 * each callback's name in arrival order. Detection starts with a configuration that holds only an
 * activity. After one pass of the main looper exactly two calls must have arrived: start, then an
 * error carrying ERROR_UNAVAILABLE. The token given to finishDetect must land in that same
 * configuration object. The identity check must call back once, with failure, before
 * verifyIdentity returns.
 */
package com.chuanglan.alivedetected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.chuanglan.alivedetected.api.IdentityAuthApi;
import com.chuanglan.alivedetected.api.OnlineAliveDetectorApi;
import com.chuanglan.alivedetected.core.AliveDetectionApiProvider;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The liveness stand-in starts the camera and then reports that no detection service is there;
 * it never reports a live face. Identity checks fail the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineAliveDetectorTest {

    @Test
    public void detectionStartsAndEndsWithUnavailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The error entry carries its code, so the test checks order, count and code together; any
        // extra callback such as progress or finish makes the size differ from 2.
        final List<String> calls = new ArrayList<>();
        SdkConfiguration configuration = new SdkConfiguration.Builder().setActivity(activity).build();
        OnlineAliveDetectorApi.getInstance().startDetect(configuration, new IAliveDetectedListener() {
            public void onStart() { calls.add("start"); }
            public void onProgress(int progress) { calls.add("progress"); }
            public void onWarning(String warningCode) { calls.add("warning"); }
            public void onError(String errCode, String errMsg) { calls.add("error " + errCode); }
            public void onResult(List<OnlineAliveBean> beans) { calls.add("result"); }
            public void onFaceDetected(boolean isExist) { calls.add("face"); }
            public void onFinish() { calls.add("finish"); }
            public void onMessage(String message) { calls.add("message"); }
            public void onRetry() { calls.add("retry"); }
            public void onCancel() { calls.add("cancel"); }
            public void onTimeout() { calls.add("timeout"); }
        });
        // Runs tasks posted to the main looper, so callbacks posted there are counted too, not
        // only those made during startDetect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertEquals("start", calls.get(0));
        assertEquals("error " + AliveDetectionApiProvider.ERROR_UNAVAILABLE, calls.get(1));
        // The token is read back from the configuration passed to startDetect, so the detector
        // must keep that object between the two calls.
        OnlineAliveDetectorApi.getInstance().finishDetect("token");
        assertEquals("token", configuration.getAuthToken());
    }

    @Test
    public void identityCheckFails() {
        final List<String> calls = new ArrayList<>();
        IdentityAuthApi.getInstance().verifyIdentity("name", "num", "token", new IDetectedListener() {
            public void onSuccess(String data) { calls.add("success"); }
            public void onFailed(int position, String failedMsg) { calls.add("failed"); }
        });
        // No looper idle here, so the failure has to be delivered synchronously inside
        // verifyIdentity.
        assertEquals(1, calls.size());
        assertTrue(calls.contains("failed"));
    }
}
