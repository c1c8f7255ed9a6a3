/*
 * Checks BxrControler's headers as the local backend records them, and the fail state of failed
 * callbacks. The first test signs up on a plain Application, calls updateUserInfo and reads the
 * profile request's headers, then signs out and calls it again. The second test registers one
 * collector on both the older de.greenrobot bus and the newer org.greenrobot bus. It fails three
 * BxrControler callbacks directly and expects exactly three events, each in the FAIL state.
 */
package com.alveza.sixapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.event.ChatOpenEvent;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.event.ReadCategoriesEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * BxrControler's headers as the server receives them: after a sign-up its requests carry the
 * account's token with the app's name, client type and version; after a sign-out they carry no
 * token. A failed request's event carries the fail state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BxrControlerHeadersTest {
    /**
     * The request whose recorded headers are checked; both updateUserInfo calls go to it.
     */
    private static final String PROFILE = "/bxr/app/users/profile";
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

    public static class Registered {
        FinishRegisterEvent event;

        @Subscribe
        public void on(FinishRegisterEvent event) {
            this.event = event;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void requestsCarryTheTokenUntilSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyManager.getInstance().init3(app);
        BxrControler.init(app);
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000002", "Han Meimei", null, null, null, null, null, "1");
        await(() -> registered.event != null);
        // Unregistered right after the sign-up, since only that one event is needed.
        EventBus.getDefault().unregister(registered);
        String token = AccountManager.getInstance().getAccount().token;
        assertFalse(TextUtils.isEmpty(token));

        BxrControler.updateUserInfo();
        // The backend records headers when the request arrives, so the test waits until a token
        // header shows up.
        await(() -> backend.header(PROFILE, "X-APP-TOKEN") != null);
        assertEquals(token, backend.header(PROFILE, "X-APP-TOKEN"));
        // The app name, client type and version are checked alongside the token.
        assertEquals("six", backend.header(PROFILE, "X-APP-NAME"));
        assertEquals("android", backend.header(PROFILE, "X-CLIENT-TYPE"));
        assertFalse(TextUtils.isEmpty(backend.header(PROFILE, "X-APP-VERSION")));

        AccountManager.getInstance().logout();
        BxrControler.updateUserInfo();
        // The recorded header keeps the old token until the second request arrives, so the wait is
        // for it to change.
        await(() -> !token.equals(backend.header(PROFILE, "X-APP-TOKEN")));
        // After sign-out the request carries an empty token header or none at all.
        assertTrue(TextUtils.isEmpty(backend.header(PROFILE, "X-APP-TOKEN")));
        assertEquals("six", backend.header(PROFILE, "X-APP-NAME"));
    }

    public static class Posted {
        final List<DataEvent> events = new ArrayList<>();

        public void onEvent(ChatOpenEvent event) {
            events.add(event);
        }

        public void onEvent(ReadCategoriesEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(CollecCancleEvent event) {
            events.add(event);
        }
    }

    @Test
    public void failedRequestsPostTheFailState() {
        Posted posted = new Posted();
        // Registered on both buses so each event is caught whichever bus the callback posts it to.
        de.greenrobot.event.EventBus.getDefault().register(posted);
        EventBus.getDefault().register(posted);
        // opening the chat refused, the categories and a collect cancel not reached
        new BxrControler$15().fail(new HttpError(400, "bad request"));
        new BxrControler$42().fail(new HttpError(HttpError.ERROR_NETWORK, "network"));
        new BxrControler$60().fail(new HttpError(HttpError.ERROR_NETWORK, "network"));
        de.greenrobot.event.EventBus.getDefault().unregister(posted);
        EventBus.getDefault().unregister(posted);

        // Exactly three: one per failed callback, so a missing or doubled delivery fails here.
        assertEquals(3, posted.events.size());
        for (DataEvent event : posted.events) {
            assertEquals(DataEvent.FAIL, event.state);
        }
    }
}
