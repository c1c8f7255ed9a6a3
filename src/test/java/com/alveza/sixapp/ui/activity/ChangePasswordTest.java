/*
 * Checks a password change end to end against a local stub server. Sign-up and sign-in calls go
 * straight through the app's Retrofit services, and the password change goes through the real
 * change-password screen. One activity instance is used for a refused attempt and then an accepted
 * one. After each attempt the test signs in directly to see which password the server now accepts.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The account job: a user who signed up with a password changes it on the change-password screen;
 * a wrong old password is refused with the server's message and the screen stays, the right one
 * closes the screen, and from then on the server signs in with the new password only.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * Shared by every test in the class: started once before any of them and stopped once after
     * all of them.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The stub's port is read back rather than fixed. The property is cleared again in
        // stopBackend so later test classes don't inherit this address.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 200 times, idling Robolectric's main looper so posted callbacks such as network
     * results run, then sleeping 50 ms; that is about 10 s at most. The final assertion fails the
     * test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Bypasses the UI and returns the raw response, so callers can compare the HTTP code: 200
     * while the password is valid, 400 once it has been replaced.
     */
    private static Response<ProfileDTO> signIn(String phone, String password) throws Exception {
        return API.create(AuthService.class).login(phone, DESEncryptUtils.encrypt(password)).execute();
    }

    private static void change(ChangePasswordActivity activity, String old, String neu) {
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.et_password)).setText(neu);
        ((EditText) activity.findViewById(R.id.et_password_again)).setText(neu);
        // Asserting the button is enabled first makes a disabled submit fail here, instead of the
        // click silently doing nothing and the later wait timing out.
        assertTrue(activity.findViewById(R.id.bt_submit).isEnabled());
        activity.findViewById(R.id.bt_submit).performClick();
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        String phone = "13800000021";
        Map<String, String> form = new HashMap<>();
        form.put("agent.phone", phone);
        form.put("agent.real_name", "Han Meimei");
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        Response<ProfileDTO> signedUp = API.create(UserService.class).register(form).execute();
        // The sign-up response carries the session token in the X-APP-TOKEN header. It is handed
        // both to the API client and to the stored account, so the screen's request is sent as
        // this user.
        String token = signedUp.headers().get("X-APP-TOKEN");
        assertNotNull(token);
        API.changeToken(token);
        AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, token);

        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change(activity, "wrong999", "second456");
        // A missing toast compares unequal rather than throwing, so polling simply continues until
        // the server's refusal is shown.
        await(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        // The refused attempt must not have changed anything: the original password still signs
        // in.
        assertEquals(200, signIn(phone, "first123").code());

        // The same activity is reused; the screen stayed open after the refusal, so its fields can
        // simply be refilled.
        change(activity, "first123", "second456");
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.psw_change_success), ShadowToast.getTextOfLatestToast());
        // The old password is now rejected with 400, and the new one signs in and is issued a
        // fresh token.
        assertEquals(400, signIn(phone, "first123").code());
        Response<ProfileDTO> signedIn = signIn(phone, "second456");
        assertEquals(200, signedIn.code());
        assertNotNull(signedIn.headers().get("X-APP-TOKEN"));
    }
}
