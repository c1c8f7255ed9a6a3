/*
 * Shared set-up for the customer tests. signUp registers an agent through the user store, waits on
 * the event bus for the registration event, signs the account in from its profile and then marks
 * it as a returning user. saved stores a customer through the customers manager for that signed-in
 * agent and waits for the save event to hand back the stored copy. await is the polling loop the
 * tests import statically.
 */
package com.alveza.sixapp.custom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.function.BooleanSupplier;

/** For the customer tests, under the app's own start: an agent signed up who has accepted the agreement. */
final class SignedUpAgent {
    private SignedUpAgent() {
    }

    public static class Registered {
        FinishRegisterEvent event;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            this.event = event;
        }
    }

    public static class Saved {
        Custom custom;

        @Subscribe
        public void onSaved(CustomInfoEvent event) {
            // Events with any other state are ignored, leaving custom null so the wait keeps
            // polling until it times out.
            if (event.state == 1) custom = event.data;
        }
    }

    /** Saves the customer by hand for this agent, as the add screen does, and gives back what the server kept. */
    static Custom saved(Custom custom) throws Exception {
        Saved saved = new Saved();
        // Registered before the save starts so the event cannot be posted before anyone listens.
        EventBus.getDefault().register(saved);
        custom.source = 2;
        // Needs a signed-in user, so signUp must have run first.
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        CustomsManager.getInstance().saveCustom(custom, null);
        await(() -> saved.custom != null);
        // Unregistered so later saves do not reach this stale subscriber.
        EventBus.getDefault().unregister(saved);
        return saved.custom;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void signUp(String phone) throws Exception {
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        ServiceManager.fetchService(UserStore.class).create(phone, "Agent " + phone, null, null, null, null, null, "1");
        await(() -> registered.event != null);
        EventBus.getDefault().unregister(registered);
        AccountManager.getInstance().updateFromProfiles(registered.event.data.getProfile());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        returning();
    }

    /** A returning user: the agreement was accepted, so screens take their events. */
    static void returning() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
    }
}
