/*
 * Drives one sign-up from start to finish on a plain Application, so AppContext, AnalyManager and
 * BxrControler are set up by hand. A user is created through UserStore, and the test waits on
 * EventBus for the FinishRegisterEvent before it reads the account's token. It then asks
 * BxrControler for the user info and waits for the CMD_GET_USER_INFO command event before checking
 * the token header. Last, it signs out. The Events object is the only link between the
 * asynchronous callbacks and the assertions, and each wait polls one of its fields.
 */
package com.alveza.sixapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.alveza.data.core.http.XrkService;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.Cmd;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The account job: a new user signs up through the user store against the backend stand-in, the
 * account keeps the token the server gave, BxrControler sends that token on its next call (the
 * profile comes back), and signing out clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSignInTest {
    /**
     * Shared by the whole class: startBackend sets it and stopBackend stops it.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The URL takes the port the started backend reports through port(), not the 0 passed to
        // start.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that later test classes don't inherit the address of a stopped server.
        System.clearProperty("sixapp.server");
    }

    /**
     * EventBus writes these fields from its callbacks and await polls them; each stays null until
     * its event arrives.
     */
    public static class Events {
        FinishRegisterEvent registered;
        UserProfiles profile;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }

        @Subscribe
        public void onCmd(XrkService.CmdEvent event) {
            // Command events for other commands are ignored, and the data is cast to UserProfiles
            // only for CMD_GET_USER_INFO.
            if (event.cmd == Cmd.CMD_GET_USER_INFO) profile = (UserProfiles) event.data;
        }
    }

    /**
     * Polls at most 200 times, each time running the main looper's queued work and then sleeping
     * 50 ms, so it gives up after roughly 200 × 50 ms = 10 s; the final assert fails the test if
     * the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signUpKeepsTheTokenThatBxrControlerSendsUntilSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These init calls are made here because @Config gives the test the plain platform
        // Application rather than the app's own.
        AppContext.init(app);
        AnalyManager.getInstance().init3(app);
        BxrControler.init(app);
        Events events = new Events();
        EventBus.getDefault().register(events);

        // Only the phone, the name and the last argument are given; the five in between are null.
        ServiceManager.fetchService(UserStore.class)
                .create("13800000001", "Li Lei", null, null, null, null, null, "1");
        await(() -> events.registered != null);
        assertEquals(1, events.registered.state);
        String token = AccountManager.getInstance().getAccount().token;
        assertFalse(TextUtils.isEmpty(token));

        BxrControler.updateUserInfo();
        await(() -> events.profile != null);
        // Read after the profile arrived, so the header is the one that call used.
        assertEquals(token, BxrControler.getHeaders().get("X-APP-TOKEN"));
        assertNotNull(events.profile);

        AccountManager.getInstance().logout();
        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getAccount().token));
        // The default bus is shared across tests, so the handler object is taken off it.
        EventBus.getDefault().unregister(events);
    }
}
