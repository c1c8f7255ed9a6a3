/*
 * Checks the lion alert alarm under the app's own Application class, whose start is expected to
 * have registered the receivers. The test resets the alarm through AlarmScheduler and reads the
 * next alarm from Robolectric's AlarmManager shadow. It checks that the alarm's hour is
 * LION_ALERT_HOUR and that it lies ahead of now. It then fires the alarm's PendingIntent and runs
 * the main looper, so the broadcast can reach a receiver that posts a LionAlertEvent.
 */
package com.alveza.sixapp.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.controller.event.LionAlertEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The lion alert alarm: once today's alert is handled the scheduler sets the next one for nine the
 * next morning; when it fires, its broadcast reaches the receivers that the app's start
 * registered, and the alert is raised.
 */
@RunWith(RobolectricTestRunner.class)
public class LionAlarmTest {

    public static class Events {
        LionAlertEvent alert;

        @Subscribe
        public void onAlert(LionAlertEvent event) {
            alert = event;
        }
    }

    @Test
    public void alarmFiringTheNextMorningRaisesTheLionAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no @Config the manifest's application class is used; the assert guards that, since
        // the receivers come from its start.
        assertTrue(app instanceof AppContext);
        Events events = new Events();
        EventBus.getDefault().register(events);

        AlarmScheduler.getInstance().resetAlarm();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The earliest pending alarm, or null if resetAlarm scheduled none.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmScheduler.LION_ALERT_HOUR, at.get(Calendar.HOUR_OF_DAY));
        // Only the hour and the fact that the time lies ahead are checked; the minute and the day
        // are not.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        alarm.operation.send();
        // Sending the PendingIntent queues the broadcast; idling the main looper delivers it
        // before the event is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(events.alert);
        assertEquals(0, events.alert.status);
        EventBus.getDefault().unregister(events);
    }
}
