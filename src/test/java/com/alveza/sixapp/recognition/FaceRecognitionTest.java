package com.alveza.sixapp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.R;
import com.alveza.sixapp.recognition.activity.FaceRecognitionActivity;
import com.alveza.sixapp.recognition.presenter.SignPresenter;
import com.alveza.stub.server.Backend;
import com.chuanglan.alivedetected.manager.UserConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The face recognition job, with the camera and liveness SDK through their stand-in: agreeing to
 * the statement fetches the server's token and starts detection with it; a recognition the server
 * passes shows the success dialog, and confirming it ends the screen with code 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifImageView.class, instrumentedPackages = "pl.droidsonroids.gif")
public class FaceRecognitionTest {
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FaceRecognitionActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class)
                .putExtra("idCardNumber", "110101199001011234").putExtra("idCardName", "Li Lei");
        return Robolectric.buildActivity(FaceRecognitionActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingStartsDetectionWithTheServersToken() throws Exception {
        backend.answer("GET", "/bxr/signing/auth_token", "{\"isOk\":true,\"data\":{\"token\":\"tk-7\"}}");
        FaceRecognitionActivity activity = open();
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.btn_top).performClick();
        // the stand-in opens the camera and then reports that no detection service is there
        await(activity::isFinishing);
        assertEquals("tk-7", UserConfigManager.getInstance().getConfiguration().getAuthToken());
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    @Test
    public void passedRecognitionShowsSuccessAndConfirms() throws Exception {
        backend.answer("POST", "/bxr/signing/face_reco", "{\"isOk\":true,\"data\":{\"match\":\"pass\",\"desc\":\"\"}}");
        FaceRecognitionActivity activity = open();
        Dialog tips = ShadowDialog.getLatestDialog();
        // as the SDK's capture callback hands the token and the ID card on
        new SignPresenter(activity).postRecognition2("tk-7", "110101199001011234", "Li Lei");
        await(() -> ShadowDialog.getLatestDialog() != tips && ShadowDialog.getLatestDialog().isShowing());
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, status.findViewById(R.id.ll_success).getVisibility());
        status.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("1000", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }
}
