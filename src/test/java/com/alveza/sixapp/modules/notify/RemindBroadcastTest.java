/*
 * Runs the app's daily remind under Robolectric against a local stub backend. A user is created
 * through UserStore, and the test waits on EventBus for the FinishRegisterEvent and loads its
 * profile into AccountManager. It then saves a customer whose birthday is today and waits until
 * the backend holds that customer. Next it sends the remind broadcast to the app's own package and
 * waits for exactly one notification, checking its title and a fragment of its text. The backend
 * starts once for the class, and its address reaches the app through the sixapp.server system
 * property.
 */
package com.alveza.sixapp.modules.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.managers.ReceiverManager;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The daily remind: the app's start registers its receivers; a signed-in agent's device gets the
 * remind broadcast (as the push service delivers it), the remind is fetched from the server and a
 * notification says what today holds: the customer the agent added whose birthday is today.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindBroadcastTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started with port 0, and the actual port is read back with port() to
        // build the server address.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property after the class keeps later test classes from pointing at a
        // stopped server.
        System.clearProperty("sixapp.server");
    }

    /**
     * Holds the registration event delivered by EventBus; the field stays null until delivery,
     * which is what the polling waits on.
     */
    public static class Events {
        FinishRegisterEvent registered;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between checks, so it gives
     * up after about 10 seconds and the final assert then fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void remindBroadcastShowsTodaysRemindNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        Events events = new Events();
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000021", "Li Lei", null, null, null, null, null, "1");
        await(() -> events.registered != null);
        // The account must be filled before the customer is built, because the customer's ssoId is
        // read from AccountManager's user.
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        // Unregistering keeps this Events instance from receiving events meant for later tests
        // that share the default bus.
        EventBus.getDefault().unregister(events);
        // The birthday is today's date in LocalDate's ISO form (yyyy-MM-dd), so today's remind
        // should count this customer.
        Custom custom = new Custom("\u738b\u82b3", java.time.LocalDate.now().toString());
        custom.source = 2;
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        CustomsManager.getInstance().saveCustom(custom, null);
        // Waits until the stub has stored the customer under its customer path, so the remind
        // fetched after the broadcast can include it.
        await(() -> backend.items("/bxr/app/customer").contains("\u738b\u82b3"));

        // setPackage makes the broadcast explicit to the app, so it reaches the receivers the app
        // registered when it started.
        app.sendBroadcast(new Intent(ReceiverManager.ACTION_GET_REMIND).setPackage(app.getPackageName()));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // One broadcast is expected to post exactly one notification.
        assertEquals(1, shown.size());
        assertEquals("\u6bcf\u65e5\u63d0\u9192", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).contains("1\u4f4d\u5ba2\u6237\u751f\u65e5"));
    }
}
