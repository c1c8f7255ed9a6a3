/*
 * Checks the WeChat sign-in screen when WeChat cannot be reached in the test environment. Each
 * test resets to a signed-out returning user, follows the login route to LoginByWXActivity, and
 * idles the main looper after every action so fragment changes and posted clicks run. One test
 * checks the failure toast, the signed-out state and the switch to the code sign-in fragment. The
 * other uses real touch events to show the button takes a second tap after a failure.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.fragment.LoginFragment;
import com.alveza.sixapp.ui.fragment.LoginWXFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat sign-in job: the login route opens the WeChat sign-in; asking WeChat, which is not
 * there, leaves the user signed out on the screen with a failure note, and the code sign-in is
 * one tap away.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Port 0 is passed; the real port from the stub builds the server address.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property stops later classes in the JVM from seeing this stub's address.
        System.clearProperty("sixapp.server");
    }

    @Test
    public void weChatSignInWithoutWeChatStaysSignedOutAndOffersTheCodeSignIn() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Starts signed out, so the isLogin check after the failed attempt means the attempt did
        // not sign the user in.
        AccountManager.getInstance().logout();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.LOGIN_WX)).navigate();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginByWXActivity.class.getName(), next.getComponent().getClassName());

        LoginByWXActivity login = Robolectric.buildActivity(LoginByWXActivity.class, next).setup().get();
        // Idling lets the activity's fragment transaction run, so the WX_LOGIN fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("WX_LOGIN") instanceof LoginWXFragment);
        login.findViewById(R.id.tv_login_by_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure shows the login_fail string as a toast.
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // The WeChat icon must still take clicks after the failure, so the user can try again.
        assertTrue(login.findViewById(R.id.iv_login_by_wx).isClickable());

        login.findViewById(R.id.tv_login_by_phone).performClick();
        // Runs the fragment switch triggered by the phone link before the VALID_LOGIN fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment code = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("VALID_LOGIN");
        assertNotNull(code);
        assertNotNull(code.getView().findViewById(R.id.et_valid_code));
    }

    /** A finger's tap on the view (down, then up), which a view that takes no taps ignores. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // Down and up at point (1, 1), 50 ms apart and with no modifier keys. Unlike performClick,
        // dispatchTouchEvent goes through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view runs its click from a post on ACTION_UP, so the looper is idled for the click and
        // its toast to happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWeChatButtonTakesASecondTapAfterAFailedSignIn() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        AccountManager.getInstance().logout();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.LOGIN_WX)).navigate();
        // The route's started intent is fed straight into the activity, as in the first test.
        LoginByWXActivity login = Robolectric.buildActivity(LoginByWXActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View button = login.findViewById(R.id.tv_login_by_wx);
        // Toasts from earlier tests may already have been counted, so the check is relative to
        // this starting count.
        int shown = ShadowToast.shownToastCount();
        tap(button);
        tap(button);
        // each tap asks WeChat, and each answer is the failure note
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
    }
}
