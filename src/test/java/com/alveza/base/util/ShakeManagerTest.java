/*
 * Tests ShakeManager against a Robolectric accelerometer. The test adds a fake sensor to the
 * shadow sensor manager and attaches a callback that logs each call by name into a list. It then
 * registers the manager and feeds readings through the shadow. A small change in the readings must
 * leave only the register entry, and a large jump must add exactly one shake entry.
 */
package com.alveza.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** A strong change of acceleration is reported as one shake. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeManagerTest {

    @Test
    public void strongMoveIsAShake() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added to the shadow before register() runs, so the accelerometer is
        // already present when the manager registers for it.
        shadow.addSensor(accelerometer);

        final List<String> calls = new ArrayList<>();
        // setSensorCallBack returns the manager, so the chain can be assigned. onError also logs
        // its code, so an unexpected error would make the size checks fail.
        ShakeManager manager = ShakeManager.getInstance(app).setSensorCallBack(new ShakeManager.ISensorCallBack() {
            public void onRegister() { calls.add("register"); }
            public void onUnregister() { calls.add("unregister"); }
            public void onShake() { calls.add("shake"); }
            public void onError(int errorCode, String errorMsg) { calls.add("error " + errorCode); }
        });
        manager.register();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 0, 9.8f}).build());
        // Going from (0, 0, 9.8) to (1, 0, 9.8), a change of 1 on x, has recorded nothing after
        // "register", so this step is not a shake.
        assertEquals(1, calls.size());
        // The next step changes x by 79 and y by 30, and it must produce exactly one "shake"
        // entry.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{80, 30, 9.8f}).build());
        assertEquals("register", calls.get(0));
        assertEquals("shake", calls.get(1));
        assertEquals(2, calls.size());
    }
}
