/*
 * Checks that a push broadcast turns into a notification whose tap intent opens RouteActivity, and
 * that RouteActivity then starts the pushed link's screen and the main activity and finishes. The
 * test runs under Robolectric against a local stub server that is started once for the class. It
 * polls the main looper until the asynchronous work has landed.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.managers.ReceiverManager;
import com.alveza.sixapp.modules.notify.NotificationDispatcher;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The route page (a JVM of its own: the app's start, which registers the push receivers, runs
 * once per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 is passed, and the port the stub actually took is read back through port() to
        // build the address the app is pointed at.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later classes in the same JVM from inheriting this stub's
        // address.
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 200 times, running due main-looper tasks and sleeping 50 ms between checks, so a
     * condition has about 10 s to hold. The final assert fails the test if it never does.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A push message: its notification opens the route page, which routes the pushed app link to
     * its screen (the poster list), with the main tabs beneath it, and closes.
     */
    @Test
    public void pushNotificationRoutesItsLinkToItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to this app, so only the app's own receivers get
        // it.
        Intent push = new Intent(ReceiverManager.ACTION_MESSAGE).setPackage(app.getPackageName());
        push.putExtra(NotificationDispatcher.KEY_DATA, "{\"type\":3,\"title\":\"New posters\",\"alert\":\"Spring set\","
                + "\"url\":\"" + RouterConstants.buildUri(RouterConstants.POST_LIST) + "\"}");
        app.sendBroadcast(push);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification is posted asynchronously after the broadcast, so the test waits for the
        // first one.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Unwraps the notification's content PendingIntent into the Intent it would launch.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(RouteActivity.class.getName(), open.getComponent().getClassName());

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, open).setup().get();
        // the last started comes first
        Intent target = shadowOf(route).getNextStartedActivity();
        assertEquals(PosterListActivity.class.getName(), target.getComponent().getClassName());
        // MainActivity comes out second, so it was started before the poster list.
        assertEquals(MainActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
        assertTrue(route.isFinishing());
        // The poster list, built from the routed intent, stays open, which shows it accepts the
        // intent the route page gave it.
        assertFalse(Robolectric.buildActivity(PosterListActivity.class, target).setup().get().isFinishing());
    }
}
