/*
 * Exercises CustomsManager directly, without screens, against a stub server. A plain Application
 * is configured, so signUp performs the app setup by hand, registers an EventBus subscriber, and
 * signs up through UserStore. Each test then saves customers through CustomsManager and waits for
 * the CustomInfoEvent that the subscriber records. The local await helper alternates idling the
 * main looper with short sleeps, so both main-thread posts and background replies get time to
 * land.
 */
package com.alveza.sixapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.store.DatabaseManager;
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
 * The customers job: a signed-up agent adds a customer through CustomsManager (as the add screen
 * does); the server keeps it, and a fresh sync on an empty local store lists it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerAddTest {
    /**
     * One stub for the class; the first test reads its stored customers and the second test queues
     * a canned answer on it.
     */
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
     * Holds the latest event of each type; each post overwrites the field, so tests clear a field
     * to wait for the next one.
     */
    public static class Events {
        FinishRegisterEvent registered;
        CustomInfoEvent saved;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }

        @Subscribe
        public void onSaved(CustomInfoEvent event) {
            saved = event;
        }
    }

    /**
     * At most 200 rounds of idling the main looper and sleeping 50 ms, about 10 seconds in all; if
     * the condition is still false after that, the final assert fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs an agent up and in, as the register screen does; the returned events stay registered. */
    private static Events signUp(String phone, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done by hand because the configured plain Application does none of the app's own
        // start-up.
        AppContext.init(app);
        AnalyManager.getInstance().init3(app);
        BxrControler.init(app);
        Events events = new Events();
        // Registered before create() so the FinishRegisterEvent that answers it cannot be missed.
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class).create(phone, name, null, null, null, null, null, "1");
        await(() -> events.registered != null);
        // as the register screen does with the profile the sign-up answered
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        return events;
    }

    /**
     * Scans the manager's current list by exact name; a customer with a null name just does not
     * match.
     */
    private static boolean listed(String name) {
        for (Custom c : CustomsManager.getInstance().getCustomList()) {
            if (name.equals(c.name)) return true;
        }
        return false;
    }

    @Test
    public void addedCustomerIsKeptByTheServerAndListedBySync() throws Exception {
        Events events = signUp("13800000002", "Han Meimei");
        assertTrue(AccountManager.getInstance().isLoggedIn());

        Custom custom = new Custom();
        custom.name = "\u738b\u82b3";
        custom.source = 2;
        // The customer is tied to the signed-in agent's ssoid, read after signUp has updated the
        // account.
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        CustomsManager.getInstance().saveCustom(custom, null);
        await(() -> events.saved != null);
        // A save the server kept ends in state 1 here, against state 3 for the failure in the next
        // test.
        assertEquals(1, events.saved.state);
        assertTrue(backend.items("/bxr/app/customer").contains("\u738b\u82b3"));

        // a new run on an empty local store: the list comes from the server
        CustomsManager.getInstance().reset();
        DatabaseManager.getInstance().getCustomerDao().deleteAll();
        CustomsManager.getInstance();
        await(() -> listed("\u738b\u82b3"));
        // Unregistered so this subscriber stops receiving events once the test is over.
        EventBus.getDefault().unregister(events);
    }

    /**
     * A save that the server answers as done but without the customer still ends: the screen
     * waiting on it gets a failure event (state 3).
     */
    @Test
    public void saveAnsweredWithoutTheCustomerEndsInAFailureEvent() throws Exception {
        Events events = signUp("13800000003", "Li Lei");

        Custom custom = new Custom();
        custom.name = "\u5f20\u4e09";
        custom.source = 2;
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        CustomsManager.getInstance().saveCustom(custom, null);
        await(() -> events.saved != null);
        Custom saved = events.saved.data;
        // Cleared so the await below waits for the event of the second save, not the first.
        events.saved = null;
        // The update goes out as a PUT on the customer's id, and the stub answers it with an empty
        // object that holds no customer.
        backend.answer("PUT", "/bxr/app/customer/" + saved.customerId, "{}");
        saved.name = "\u5f20\u4e09\u4e30";
        // The object now has a customerId, so this second save is sent as that update.
        CustomsManager.getInstance().saveCustom(saved, null);
        await(() -> events.saved != null);
        assertEquals(3, events.saved.state);
        EventBus.getDefault().unregister(events);
    }
}
