/*
 * Drives the settings-related screens of a signed-in user against a local stub server, one account
 * per test. Before each test, a new user is registered on the stub and its token and profile are
 * installed in AccountManager and the API client, so later screens make authenticated calls. Tests
 * that depend on server data first script the stub's answer for a path, then open the screen and
 * poll the looper until the view shows it. Tests that send data check the stub's record of what
 * arrived.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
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
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.plugin.NativePlugin;
import com.alveza.sixapp.plugin.NativePluginLauncher;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The settings jobs: signing out from the settings screen clears the account; the daily task list
 * (the "mrrc" native plugin) shows the server's tasks with their progress; feedback sent from the
 * feedback screen reaches the server; changing the phone in account safety checks the old phone
 * with the SMS code the server sent it; the network check sends its report.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static Backend backend;
    /**
     * Counts registrations across the class's tests, so each sign-up uses a distinct phone number
     * on the shared stub.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Set before any test builds its activities, and taken from the stub's actual port since
        // port 0 is passed.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removing the property stops later classes in the same JVM from seeing this stub's
        // address.
        System.clearProperty("sixapp.server");
    }

    @Before
    public void signedInUser() throws Exception {
        // These three steps set up a returning user who has accepted the agreement, before the
        // account is created.
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Map<String, String> form = new HashMap<>();
        // The counter is appended to the prefix: the first test registers 13800000200, the next
        // 13800000201, and so on.
        form.put("agent.phone", "1380000020" + (phones++));
        form.put("agent.real_name", "李雷");
        // The password is DES-encrypted before it goes into the form, as the register call
        // receives it.
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        Response<ProfileDTO> signedUp = API.create(UserService.class).register(form).execute();
        // The session token comes back in the X-APP-TOKEN response header, not in the body.
        String token = signedUp.headers().get("X-APP-TOKEN");
        // The token is given to the API client for later requests and also saved in the account,
        // so isLoggedIn and the screens see the same session.
        API.changeToken(token);
        AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, token);
        AccountManager.getInstance().setProfile(signedUp.body().getProfile());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // idleFor advances the paused main-looper clock by 50 ms per round, so tasks posted
            // with a delay also run. The loop allows up to 200 rounds, about 10 s, before the
            // final assert fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signingOutClearsTheAccount() throws Exception {
        assertTrue(AccountManager.getInstance().isLoggedIn());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView logout = settings.findViewById(R.id.rl_logout_textview);
        // Confirms the row shows the sign-out label before it is clicked.
        assertEquals(settings.getString(R.string.set_logout), logout.getText().toString());

        settings.findViewById(R.id.rl_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The sign-out only happens after the confirm dialog's OK button; clicking the row alone
        // just shows the dialog.
        confirm.findViewById(R.id.com_alert_ok).performClick();
        await(settings::isFinishing);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Both the logged-in flag and the stored token must be cleared.
        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
    }

    @Test
    public void taskListShowsTheServersTasks() throws Exception {
        // One task with action_count 3 and action_record_count 2; the row is expected to show 2 as
        // progress and 3 as the count.
        backend.answer("GET", "/bxr/app/task", "{\"tasks\":[{\"id\":\"1\",\"task_icon_url\":\"file:///nowhere/share.png\",\"name\":\"Share an article\",\"action_name\":\"Go\","
                + "\"action_type\":1,\"action_count\":3,\"action_record_count\":2}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new NativePluginLauncher().launch(from, new NativePlugin("mrrc", "mrrc", null));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), started.getComponent().getClassName());

        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, started).setup().get();
        ListView list = tasks.findViewById(R.id.listview);
        // The adapter count includes any header and footer views, so they are subtracted to leave
        // exactly one data row.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits right after the headers, so its adapter position equals the
        // header count.
        int first = list.getHeaderViewsCount();
        android.view.View row = list.getAdapter().getView(first, null, list);
        assertEquals("Share an article", ((TextView) row.findViewById(R.id.task_item_title_textView)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.task_item_progress_textView)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.task_item_count_textView)).getText().toString());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.FEEDBACK)).navigate();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The poster page loads slowly");
        // The counter shows the typed length: "The poster page loads slowly" is 28 characters.
        assertEquals("28", ((TextView) feedback.findViewById(R.id.tv_text_count)).getText().toString());
        feedback.findViewById(R.id.btn_right).performClick();
        await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_feedback_success), ShadowToast.getTextOfLatestToast());
        // Proves the text reached the server by finding it in what the stub recorded at the
        // feedback path.
        assertTrue(backend.items("/bxr/app/feedback").contains("The poster page loads slowly"));
    }

    @Test
    public void networkCheckSendsItsReport() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_check_network).performClick();
        // Only the success toast is checked; the test waits for it because the report is sent
        // asynchronously.
        await(() -> "报告发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePhoneChecksTheOldPhoneWithItsSmsCode() throws Exception {
        // the server asks for no picture puzzle before the SMS code
        backend.answer("POST", "/bxr/captcha/get", "{\"repCode\":\"6111\",\"success\":false}");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.rl_change_phone).performClick();
        // The next screen starts asynchronously after the click, so the test waits until an intent
        // is queued.
        await(() -> shadowOf(safe).peekNextStartedActivity() != null);
        Intent check = shadowOf(safe).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), check.getComponent().getClassName());

        ChangePhoneActivity old = Robolectric.buildActivity(ChangePhoneActivity.class, check).setup().get();
        String phone = AccountManager.getInstance().getAccount().phone;
        // Spaces are stripped before comparing, so a phone shown with spaced digit groups still
        // matches the account's phone.
        assertEquals(phone, ((EditText) old.findViewById(R.id.et_phone)).getText().toString().replace(" ", ""));
        // Records the stub's last issued code, so the wait below can tell a newly sent code from
        // an older one.
        String before = backend.captcha();
        old.findViewById(R.id.get_valid_code).performClick();
        await(() -> backend.captcha() != null && !backend.captcha().equals(before));
        ((EditText) old.findViewById(R.id.valid_code)).setText(backend.captcha());
        // The next button is enabled once a code has been entered.
        assertTrue(old.findViewById(R.id.bt_next).isEnabled());
        old.findViewById(R.id.bt_next).performClick();
        await(() -> shadowOf(old).peekNextStartedActivity() != null);
        assertEquals(ChangePhoneVerifyThreeElementsActivity.class.getName(),
                shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }
}
