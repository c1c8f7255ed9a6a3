/*
 * Drives FaceRecognitionActivity under Robolectric against a local Backend HTTP server, whose
 * address reaches the app through the sixapp.server system property for the whole class. Each test
 * grants the camera and storage permissions and opens the screen with an ID card number and name
 * as extras. It then either presses the consent dialog's top button or posts a recognition
 * directly through SignPresenter. The await helper pumps the main looper while background network
 * work finishes, so checks on result codes, dialogs and the liveness configuration run only after
 * callbacks have landed. The third test reaches the same screen through WebActivity's JavaScript
 * bridge and hands the result back to the page.
 */
package com.alveza.sixapp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.recognition.activity.FaceRecognitionActivity;
import com.alveza.sixapp.recognition.presenter.SignPresenter;
import com.alveza.sixapp.start.ShadowGifImageView;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.stub.server.Backend;
import com.chuanglan.alivedetected.manager.UserConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The face recognition job, with the camera and liveness SDK through their stand-in: agreeing to
 * the statement fetches the server's token and starts detection with it; a recognition the server
 * passes shows the success dialog, and confirming it ends the screen with code 1000. The shadow
 * is the start's: the host's part for the GIF decoder that only a device has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifImageView.class, instrumentedPackages = "pl.droidsonroids.gif")
public class FaceRecognitionTest {
    /**
     * One server for every test in the class, started before the first test and stopped after the
     * last.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Points the sixapp.server property at this backend's port before any test builds a
        // screen.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later test classes in the same JVM from using the address of
        // a stopped server.
        System.clearProperty("sixapp.server");
    }

    /**
     * Checks done up to 200 times, idling the main looper and sleeping 50 ms between checks, so it
     * waits about 10 seconds at most; idling lets callbacks posted from background threads run,
     * and the final assertTrue fails the test if the condition never came true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FaceRecognitionActivity open() {
        // Granted before the activity is built, because setup runs its lifecycle straight through
        // to resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class)
                .putExtra("idCardNumber", "110101199001011234").putExtra("idCardName", "Li Lei");
        // setup drives create, start and resume, so any dialog the screen shows on opening is
        // already the latest dialog when this returns.
        return Robolectric.buildActivity(FaceRecognitionActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingStartsDetectionWithTheServersToken() throws Exception {
        // The token in this answer is the value later checked in the liveness SDK's configuration.
        backend.answer("GET", "/bxr/signing/auth_token", "{\"isOk\":true,\"data\":{\"token\":\"tk-7\"}}");
        FaceRecognitionActivity activity = open();
        Dialog tips = ShadowDialog.getLatestDialog();
        // btn_top is the consent dialog's agree button; the click starts the token request.
        tips.findViewById(R.id.btn_top).performClick();
        // the stand-in opens the camera and then reports that no detection service is there
        await(activity::isFinishing);
        // By the time the screen has finished, the token from the answer must already be in the
        // configuration, so the request completed before detection was tried.
        assertEquals("tk-7", UserConfigManager.getInstance().getConfiguration().getAuthToken());
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    @Test
    public void passedRecognitionShowsSuccessAndConfirms() throws Exception {
        // Only the face_reco endpoint is answered here; a match of pass is the answer that leads
        // to the success view.
        backend.answer("POST", "/bxr/signing/face_reco", "{\"isOk\":true,\"data\":{\"match\":\"pass\",\"desc\":\"\"}}");
        FaceRecognitionActivity activity = open();
        // Kept so the wait below can tell the status dialog apart from this consent dialog, which
        // stays the latest until another one is shown.
        Dialog tips = ShadowDialog.getLatestDialog();
        // as the SDK's capture callback hands the token and the ID card on
        new SignPresenter(activity).postRecognition2("tk-7", "110101199001011234", "Li Lei");
        // Waits for a dialog that is both different from the consent one and showing.
        await(() -> ShadowDialog.getLatestDialog() != tips && ShadowDialog.getLatestDialog().isShowing());
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.VISIBLE, status.findViewById(R.id.ll_success).getVisibility());
        // tv_ok confirms the success dialog, and the test checks for finishing right after the
        // click without awaiting.
        status.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("1000", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }

    public static class Registered {
        FinishRegisterEvent event;

        @Subscribe
        public void on(FinishRegisterEvent registered) {
            event = registered;
        }
    }

    /**
     * A web page's doFaceRecognition, the agent signed in: the recognition screen opens and asks for
     * consent; agreed, the liveness stand-in answers, and the page gets that answer as
     * recognitionResult.
     */
    @Test
    public void pageRecognitionAsksConsentAndHandsTheLivenessAnswerToThePage() throws Exception {
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        // The subscriber is registered before this call so the registration event cannot arrive
        // unseen.
        ServiceManager.fetchService(UserStore.class).create("13800000021", "Li Lei", null, null, null, null, null, "1");
        await(() -> registered.event != null);
        // Unregistered right away so it does not stay on the default bus for later tests.
        EventBus.getDefault().unregister(registered);
        // Signs in with the new profile, since the page's call expects an agent who is signed in.
        AccountManager.getInstance().updateFromProfiles(registered.event.data.getProfile());

        String pageUrl = "https://m.vendor.example/agent/sign.html";
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", pageUrl);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        android.webkit.WebView view = page.findViewById(R.id.wv_web_view);
        // Robolectric's WebView loads nothing, so the client's page-finished handling is run by
        // hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, pageUrl);
        Object bridge = shadowOf(view).getJavascriptInterface("clientInterface");
        // Looks the bridge up by its JavaScript name and calls invoke by reflection, as the page's
        // script would, with the action name, its JSON arguments and null as the third argument.
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, "doFaceRecognition",
                "{\"idCardNumber\":\"110101199001011234\",\"idCardName\":\"Li Lei\"}", null);
        // Lets any work the bridge posted to the main thread run before looking for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // The page starts recognition for a result; this same intent builds the recognition screen
        // and is used again to deliver its result back.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FaceRecognitionActivity.class.getName(), opened.intent.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceRecognitionActivity recognition = Robolectric.buildActivity(FaceRecognitionActivity.class, opened.intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_top).performClick();
        await(recognition::isFinishing);
        Intent answer = shadowOf(recognition).getResultIntent();
        // Hands the recognition screen's result code and intent back to the page, as the system
        // would once the started activity finishes.
        shadowOf(page).receiveResult(opened.intent, shadowOf(recognition).getResultCode(), answer);
        shadowOf(Looper.getMainLooper()).idle();
        // The page answers by loading a javascript: URL, so the last loaded URL carries the call
        // to recognitionResult; the assertion message prints it if the check fails.
        String called = shadowOf(view).getLastLoadedUrl();
        assertTrue(called, called.startsWith("javascript:recognitionResult(")
                && called.contains("\"code\":\"" + answer.getStringExtra("code") + "\""));
    }
}
