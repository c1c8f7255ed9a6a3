/*
 * Drives the two password flows of the phone sign-in screen against one local stub server shared
 * by both tests. Each test signs up its own phone directly through UserService, then works only
 * through the screen's fragments: switching between password sign-in, code check and reset.
 * Fragment changes and server replies are made visible by idling or polling the main looper. Each
 * test ends with direct sign-in calls or the stored account to show what the server and app now
 * hold.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AuthService;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.ui.fragment.LoginWithPswFragment;
import com.alveza.sixapp.ui.fragment.ResetPswFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The password jobs. Sign-in by password: a wrong password is told, the right one signs the agent in
 * with the server's token. The forgotten password: from the password sign-in of the sign-in screen
 * that the Me tab opens, a signed-up user asks for the SMS code (told it went to the phone), is
 * refused a wrong code with the server's message, proves the phone with the right one and sets a new
 * password; the screen says so and goes back to the password sign-in, and from then on the server
 * signs in with the new password only.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * Used only by the reset test; the sign-in test registers a different number, since both share
     * the same stub server.
     */
    private static final String PHONE = "13800000051";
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

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s; the final
     * assertion fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Calls the sign-in service directly with PHONE, so the HTTP code shows which password the
     * server accepts.
     */
    private static Response<ProfileDTO> signIn(String password) throws Exception {
        return API.create(AuthService.class).login(PHONE, DESEncryptUtils.encrypt(password)).execute();
    }

    @Test
    public void resetGoesBackToSignInAndTheNewPasswordSignsIn() throws Exception {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        // The agreement flag is stored before initConfig, so the screens start as for a user who
        // already accepted it.
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Map<String, String> form = new HashMap<>();
        form.put("agent.phone", PHONE);
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        // This registration gives no real name; only phone and password are needed for the reset.
        assertEquals(200, API.create(UserService.class).register(form).execute().code());

        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        // Each click swaps the screen's fragment; idling lets that change take effect before the
        // next view is looked up.
        login.findViewById(R.id.tv_psw_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.forget_psw).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.get_valid_code).performClick();
        // the screen says that the code went to the phone
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).replace(" ", "").endsWith(PHONE));
        String code = backend.captcha();
        ((EditText) login.findViewById(R.id.valid_code)).setText("000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.bt_submit).performClick();
        // The server's refusal is shown as a toast, and the screen stays on the code step.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.valid_code)).setText(code);
        login.findViewById(R.id.bt_submit).performClick();
        // The right code moves the screen on to the reset fragment, where the new password is
        // entered twice.
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof ResetPswFragment);

        ((EditText) login.findViewById(R.id.et_password)).setText("second456");
        ((EditText) login.findViewById(R.id.et_password_again)).setText("second456");
        login.findViewById(R.id.bt_submit).performClick();
        await(() -> login.getString(R.string.reset_psw_success).equals(ShadowToast.getTextOfLatestToast()));
        // Idling after the success toast lets the return to the password sign-in fragment take
        // effect before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof LoginWithPswFragment);
        // From now on the old password is rejected with 400 and the new one accepted with 200.
        assertEquals(400, signIn("first123").code());
        assertEquals(200, signIn("second456").code());
    }

    @Test
    public void passwordSignInTellsAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Map<String, String> form = new HashMap<>();
        form.put("agent.phone", "13800000052");
        form.put("agent.real_name", "Han Meimei");
        form.put("agent.password", DESEncryptUtils.encrypt("right123"));
        assertEquals(200, API.create(UserService.class).register(form).execute().code());

        // the Me tab's sign-in opens this host (route me/loginByPhone)
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        // Switches to the password sign-in fragment before its phone and password fields are
        // filled.
        login.findViewById(R.id.tv_psw_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000052");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong123");
        login.findViewById(R.id.bt_sign_in).performClick();
        await(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign-in shows the login_fail text and leaves the app signed out.
        assertFalse(AccountManager.getInstance().isLoggedIn());

        ((EditText) login.findViewById(R.id.et_password)).setText("right123");
        login.findViewById(R.id.bt_sign_in).performClick();
        // A successful sign-in closes the screen; the stored account then holds the server's real
        // name for this phone.
        await(login::isFinishing);
        assertEquals("Han Meimei", AccountManager.getInstance().getAccount().realName);
        String token = AccountManager.getInstance().getAccount().token;
        assertFalse(token.isEmpty());
        // The stored token must also be the one the API client now sends in its X-APP-TOKEN
        // header.
        assertEquals(token, API.getHeaders().get("X-APP-TOKEN"));
    }
}
