/*
 * Places a clock widget through Robolectric's AppWidgetManager shadow and follows it to the
 * rendered status text. The server's answer is registered first. Creating the widget lets the
 * provider act, and the shadow records the service intent the provider starts. Robolectric does
 * not run that service by itself, so the test builds and starts PostClockService with the recorded
 * intent. It then polls the widget's views until the status text appears.
 */
package com.alveza.sixapp.appWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.appWidget.service.PostClockService;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * The home-screen clock widget: placing it makes the provider start PostClockService, which
 * fetches today's clock from the server and draws it into the widget's views.
 */
@RunWith(RobolectricTestRunner.class)
public class PostClockWidgetTest {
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void placedWidgetShowsTheClockTheServerGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Today at hour 9; only the hour is set, so the current minutes and seconds are kept in
        // the timestamp sent below.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 9);
        // Registered before the widget is placed, so the service's fetch gets this body.
        backend.answer("GET", "/bxr/apps/posters/clock_poster",
                "{\"ret_code\":\"200\",\"data\":{\"clock_status\":1,\"keep_clock_days\":5,\"current_time\":"
                        + morning.getTimeInMillis() + "}}");

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = widgets.createWidget(PostClockAppWidgetProvider.class, R.layout.post_clock_app_widget);

        // The intent the provider started, as recorded by the shadow; it is null if the provider
        // started no service.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(PostClockService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(PostClockService.class, start).create().startCommand(0, 1);

        // The widget's views are fetched again on each poll, because an update from the service
        // may replace them; the poll ends once the status view shows the expected text.
        await(() -> {
            View view = widgets.getViewFor(id);
            TextView status = view == null ? null : view.findViewById(R.id.tv_clock_status);
            return status != null && "\u6253\u5361\u6210\u529f".equals(String.valueOf(status.getText()));
        });
    }
}
