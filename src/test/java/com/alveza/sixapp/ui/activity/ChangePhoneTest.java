/*
 * Walks the phone-number change across four screens against a local stub server. The old phone's
 * SMS check is done with direct API calls. The ID number is stored through the licence screen,
 * then the ID step, new-phone step, confirmation dialog and success screen are driven through the
 * UI. Each next screen is built from the Intent the previous one started, so extras pass along as
 * in the app. Finally, direct sign-ins show which phone the account now answers to.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AuthService;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The change of phone after the old phone's SMS code: the ID step refuses an ID number that is not the
 * account's (given on the licence page) with the server's prompt and passes the account's, the new phone's step takes the code sent to it and, once
 * confirmed, ends on the success screen with the new number; from then on the account signs in with
 * the new phone and the old one is no account's.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    /**
     * The two numbers differ only in their prefix; OLD is registered at the start and NEW must own
     * the account at the end.
     */
    private static final String OLD = "13800000301", NEW = "13900000301";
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
            // Unlike a plain idle, idleFor also moves the looper's clock forward 50 ms per round,
            // so callbacks posted with a delay come due while polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The password is never changed here, so both phones are tried with the one used at sign-up.
     */
    private static Response<ProfileDTO> signIn(String phone) throws Exception {
        return API.create(AuthService.class).login(phone, DESEncryptUtils.encrypt("first123")).execute();
    }

    @Test
    public void theAccountMovesToTheNewPhoneAfterTheIdAndCodeChecks() throws Exception {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        // The agreement flag is stored before initConfig runs, so the configuration is set up as
        // for a user who has already accepted it.
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Map<String, String> form = new HashMap<>();
        form.put("agent.phone", OLD);
        form.put("agent.real_name", "李雷");
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        Response<ProfileDTO> signedUp = API.create(UserService.class).register(form).execute();
        API.changeToken(signedUp.headers().get("X-APP-TOKEN"));
        AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, signedUp.headers().get("X-APP-TOKEN"));
        // The profile from the sign-up body fills the stored account; the certificateUrl checked
        // below comes from it.
        AccountManager.getInstance().setProfile(signedUp.body().getProfile());
        // the old phone's step (ChangePhoneActivity): its SMS code checked as use type 2
        API.create(UserService.class).sendVerify(DESEncryptUtils.encrypt(OLD), 1, null, null).execute();
        // backend.captcha() gives the code the stub last sent; checking it with use type 2 must
        // succeed before the later steps.
        assertEquals(200, API.create(AuthService.class).checkPhoneWithCaptcha(OLD, backend.captcha(), 2).execute().code());

        // the profile's licence page (the account's certificate_url) gives the account its ID number
        assertEquals("com.alveza.imbxr://me/license", AccountManager.getInstance().getAccount().certificateUrl);
        // The real name and ID number entered here become the account's; the ID step later
        // compares against this ID number.
        MeLicenseActivity license = Robolectric.buildActivity(MeLicenseActivity.class).setup().get();
        ((EditText) license.findViewById(R.id.et_real_name)).setText("李雷");
        ((EditText) license.findViewById(R.id.et_id_card)).setText("110101199003074514");
        ((EditText) license.findViewById(R.id.et_license_code)).setText("02000111000080002019000123");
        license.getRightButtonView().performClick();
        await(license::isFinishing);

        ChangePhoneVerifyThreeElementsActivity id = Robolectric.buildActivity(ChangePhoneVerifyThreeElementsActivity.class).setup().get();
        // another ID number is refused with the server's prompt, and the step goes no further
        ((EditText) id.findViewById(R.id.id_card)).setText("110101198512120027");
        ((EditText) id.findViewById(R.id.user_name)).setText("李雷");
        // The first attempt uses a different ID number than the one just saved on the licence
        // page.
        id.findViewById(R.id.bt_next).performClick();
        await(() -> "身份证信息与账号实名信息不符".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity also removes the Intent from the queue; null here means the step
        // started no next screen.
        assertNull(shadowOf(id).getNextStartedActivity());
        ((EditText) id.findViewById(R.id.id_card)).setText("110101199003074514");
        id.findViewById(R.id.bt_next).performClick();
        // peek is used while polling so the Intent stays queued for the get that follows.
        await(() -> shadowOf(id).peekNextStartedActivity() != null);
        Intent next = shadowOf(id).getNextStartedActivity();
        assertEquals(ChangePhoneWithNewActivity.class.getName(), next.getComponent().getClassName());

        // the server asks for no picture puzzle before the SMS code
        backend.answer("POST", "/bxr/captcha/get", "{\"repCode\":\"6111\",\"success\":false}");
        // Built from the ID step's Intent so this screen receives whatever extras that step
        // passed.
        ChangePhoneWithNewActivity phone = Robolectric.buildActivity(ChangePhoneWithNewActivity.class, next).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText(NEW);
        // The current code is remembered so the wait below ends only after a new code has been
        // issued for NEW. If the stub happened to issue an identical code, this wait would time
        // out.
        String before = backend.captcha();
        phone.findViewById(R.id.get_valid_code).performClick();
        await(() -> !backend.captcha().equals(before));
        ((EditText) phone.findViewById(R.id.valid_code)).setText(backend.captcha());
        phone.findViewById(R.id.bt_submit).performClick();
        // The wait also requires btn_right on the dialog, so a dialog without that button showing
        // first does not end it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent success = shadowOf(phone).getNextStartedActivity();
        assertEquals(ChangePhoneSuccessActivity.class.getName(), success.getComponent().getClassName());
        ChangePhoneSuccessActivity done = Robolectric.buildActivity(ChangePhoneSuccessActivity.class, success).setup().get();
        // The success screen is built from the Intent the new-phone step started and must mention
        // the new number.
        assertTrue(((TextView) done.findViewById(R.id.tv_content)).getText().toString().contains(NEW));

        // Status 1 marks a successful sign-in in the body; the new phone's profile now carries
        // that number.
        assertEquals(1, signIn(NEW).body().getStatus());
        assertEquals(NEW, signIn(NEW).body().getProfile().getPhone());
        // The old phone gets status 0: it no longer reaches any account.
        assertEquals(0, signIn(OLD).body().getStatus());
    }
}
