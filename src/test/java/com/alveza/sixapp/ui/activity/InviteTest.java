/*
 * Robolectric test that signs a user up against a local Backend server and then drives the invite
 * screen. The setup order matters. Version codes and the accepted-agreement flag come before
 * initConfig. The new user is awaited until a token exists, and user info is then awaited until
 * the account counts as logged in. Only then is the ssoid known, and the shared-count answer is
 * scripted with it so that both the link and the opened page can be matched to this user.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The invite job: a signed-up user opens the invite screen; sharing to friends asks the server for
 * the user's invite link and opens the share dialog, and the face-to-face invite opens the web page
 * of the user's own invite.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * The server is started once for the class, and the single test scripts its answer after the
     * user exists.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The app reaches the server through this property, so it is set before the sign-up below
        // makes its first request.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Runs the main looper and sleeps 50 ms per round, for up to 200 rounds (about 10 seconds),
     * then fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inviteScreenSharesTheServersLinkAndOpensTheInvitePage() throws Exception {
        // a returning user: the agreement was accepted, so the app's services run and screens take their events
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Sign-up runs in the background, and the token only appears in the account once the
        // server's reply has been handled.
        ServiceManager.fetchService(UserStore.class)
                .create("13800000031", "Wang Fang", null, null, null, null, null, "1");
        await(() -> !TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
        // The second step after the token. isLoggedIn is awaited because the user-info reply also
        // arrives asynchronously.
        UserController.updateUserInfo();
        await(() -> AccountManager.getInstance().isLoggedIn());
        // Read only after login, so it is the id the server assigned. The same value goes into the
        // scripted link and the final assertion.
        String ssoid = AccountManager.getInstance().getAccount().ssoid;
        backend.answer("GET", "/bxr/app/shared/count",
                "{\"sso_id\":\"" + ssoid + "\",\"shared_url\":\"http://invite.example/s/" + ssoid + "\",\"download_count\":3}");

        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        activity.findViewById(R.id.invite_share_firend).performClick();
        // The share dialog opens only after the invite-link request returns, so the test polls for
        // the latest dialog being a ShareDialog that is showing.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ShareDialog && dialog.isShowing();
        });

        activity.findViewById(R.id.invite_share_face).performClick();
        // The face-to-face button starts the web page right away, so the started intent is read
        // without waiting.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The extras are turned into text and searched, so the check holds wherever the sso_id
        // parameter sits inside them.
        assertTrue(String.valueOf(page.getExtras()).contains("sso_id=" + ssoid));
    }
}
