/*
 * Drives the sign-up and sign-in screens under Robolectric against a local stub backend, with each
 * test starting signed out and given a canned company list. Screens are reached through Router
 * routes from a plain activity, and backend.captcha() gives the SMS code the server issued, so the
 * test can type it. completeDetails runs the shared second step: it fills in the name, picks a
 * company on SetCompanyActivity, hands that screen's result back by hand, then submits and checks
 * the sign-in. Outcomes are checked on the server's profile and on AccountManager.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The sign-up and sign-in screens: the register route's first step takes a phone and the SMS code
 * the server sent, the server answers that the phone is new, and the second step (name and company)
 * signs the new user up; the register-complete route opens the second step for a phone already
 * checked; the SMS sign-in screen signs a known phone in; the details screen keeps the name.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Must be set before any API call, since every request in the class goes to this address.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Before
    public void newUser() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Signing out makes every test start with no account, whatever an earlier test signed in.
        AccountManager.getInstance().logout();
        backend.answer("GET", "/bxr/apps/companies",
                "{\"data\":[{\"company_id\":\"11\",\"company_name\":\"太平洋保险\"},{\"company_id\":\"12\",\"company_name\":\"中国人寿\"}]}");
        // The hot list is empty, so the company screen lists exactly the two companies, as
        // completeDetails expects.
        backend.answer("GET", "/bxr/apps/companies/hot", "{\"data\":[]}");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds,
        // before the assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent routed(String route) {
        // A plain activity gives the router a context; the route's screen is read from what that
        // activity started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(route)).navigate();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The second step: a name, a company picked on the company screen, then done. */
    private static void completeDetails(Activity activity) throws Exception {
        // The submit button may not exist at once, as in the first step, where this form follows
        // the server's answer, so the helper waits for it.
        await(() -> activity.findViewById(R.id.bt_submit) != null);
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("韩梅梅");
        activity.findViewById(R.id.tv_company).performClick();
        // The whole IntentForResult is kept, because its intent is needed to hand the result back.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetCompanyActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The company screen is built from the intent the details form started.
        SetCompanyActivity companies = Robolectric.buildActivity(SetCompanyActivity.class, pick.intent).setup().get();
        ListView list = companies.findViewById(R.id.lv_company);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        int chosen = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // The company is found by name, so its place in the list does not matter.
            if ("中国人寿".equals(((Company) list.getAdapter().getItem(i)).getCompanyName())) chosen = i;
        }
        list.performItemClick(list.getAdapter().getView(chosen, null, list), chosen, chosen);
        // Picking an item finishes the company screen at once, with no network wait.
        assertTrue(companies.isFinishing());
        // The two screens are built separately, so the company screen's result code and intent are
        // handed back to the form by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        // Idling runs the form's handling of that result before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中国人寿", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
        // Submit is enabled once both the name and the company are set.
        assertTrue(activity.findViewById(R.id.bt_submit).isEnabled());
        activity.findViewById(R.id.bt_submit).performClick();
        await(activity::isFinishing);
        // Finishing the form leaves the new user signed in.
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    private static UserProfiles serverProfile() throws Exception {
        // Uses whichever token the sign-up left installed.
        return API.create(UserService.class).getProfile().execute().body().getProfile();
    }

    @Test
    public void firstStepChecksTheSmsCodeAndSecondStepSignsUp() throws Exception {
        Intent intent = routed(RouterConstants.REGISTER);
        assertEquals(RegisterFirstActivity.class.getName(), intent.getComponent().getClassName());
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class, intent).setup().get();
        ((EditText) first.findViewById(R.id.et_phone)).setText("13800000301");
        // Kept so the wait below only accepts a code issued after this tap; it may be null before
        // any code was sent.
        String before = backend.captcha();
        first.findViewById(R.id.tv_get_code).performClick();
        await(() -> backend.captcha() != null && !backend.captcha().equals(before));
        ((EditText) first.findViewById(R.id.et_valid_code)).setText(backend.captcha());
        ((CheckBox) first.findViewById(R.id.cb_agreement)).setChecked(true);
        // On a new phone this tap leads on to the details form in the same activity.
        first.findViewById(R.id.tv_sign_in).performClick();

        completeDetails(first);
        UserProfiles kept = serverProfile();
        assertEquals("13800000301", kept.getPhone());
        assertEquals("韩梅梅", kept.getRealName());
        assertEquals("中国人寿", kept.getCompanyName());
        assertEquals("韩梅梅", AccountManager.getInstance().getAccount().realName);
    }

    @Test
    public void completeRouteSignsUpThePhoneGiven() throws Exception {
        Intent intent = routed(RouterConstants.REGISTER_COMPLETE);
        assertEquals(RegisterSecondActivity.class.getName(), intent.getComponent().getClassName());
        // The phone comes in through the _phone extra, since this route skips the SMS step.
        intent.putExtra("_phone", "13800000302");
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        completeDetails(second);
        // After signing up, the second step opens the sign guide.
        assertEquals(SignGuideActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(AccountManager.getInstance().getAccount().token);
        assertEquals("13800000302", serverProfile().getPhone());
    }

    /**
     * Registers with only a phone and password and returns the token without installing it;
     * callers decide whether to sign in with it.
     */
    private static String signUp(String phone) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("agent.phone", phone);
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        return API.create(UserService.class).register(form).execute().headers().get("X-APP-TOKEN");
    }

    @Test
    public void loginByPhoneSignsAKnownPhoneInWithItsSmsCode() throws Exception {
        // The phone must be known to the server before it can sign in by SMS.
        signUp("13800000303");
        Intent intent = routed(RouterConstants.LOGIN_BY_PHONE);
        assertEquals(LoginByPhoneActivity.class.getName(), intent.getComponent().getClassName());
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000303");
        String before = backend.captcha();
        login.findViewById(R.id.tv_get_code).performClick();
        await(() -> backend.captcha() != null && !backend.captcha().equals(before));
        ((EditText) login.findViewById(R.id.et_valid_code)).setText(backend.captcha());
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.tv_sign_in).performClick();
        await(login::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("13800000303", AccountManager.getInstance().getAccount().phone);
        assertEquals("13800000303", serverProfile().getPhone());
    }

    @Test
    public void perfectDetailKeepsTheNameAndSignsIn() throws Exception {
        String token = signUp("13800000304");
        // The token is installed in the API client and the saved account before the details screen
        // opens.
        API.changeToken(token);
        AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, token);
        Intent intent = routed(RouterConstants.LOGIN_PERFECT);
        assertEquals(PerfectDetailActivity.class.getName(), intent.getComponent().getClassName());
        PerfectDetailActivity perfect = Robolectric.buildActivity(PerfectDetailActivity.class, intent).setup().get();
        ((EditText) perfect.findViewById(R.id.et_real_name)).setText("王小明");
        perfect.findViewById(R.id.bt_submit).performClick();
        await(perfect::isFinishing);
        // Finishing the details opens the sign guide, as at the end of sign-up.
        assertEquals(SignGuideActivity.class.getName(), shadowOf(perfect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("王小明", AccountManager.getInstance().getAccount().realName);
        assertEquals("王小明", serverProfile().getRealName());
    }
}
