package com.alveza.sixapp.learn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.learn.player.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the learning tests share: waiting on the main looper, signing up, and binding the player service. */
final class LearnTestSupport {
    private LearnTestSupport() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static class Registered {
        FinishRegisterEvent event;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            this.event = event;
        }
    }

    /** A new agent signs up, as the register screen does, and is signed in (the app is started from the manifest). */
    static void signUp(String phone, String name) throws Exception {
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        ServiceManager.fetchService(UserStore.class).create(phone, name, null, null, null, null, null, "1");
        await(() -> registered.event != null);
        AccountManager.getInstance().updateFromProfiles(registered.event.data.getProfile());
        EventBus.getDefault().unregister(registered);
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    /** The player service, created as Android creates it, answers a bind as Android would hand it over. */
    static PlayerService bindablePlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        return service;
    }
}
