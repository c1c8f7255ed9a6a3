/*
 * Detects a shake from accelerometer readings and reports it through a single shared callback,
 * listening only for a limited time. register() attaches the sensor listener and posts a timeout;
 * each sensor event is compared with the previous one, and a large enough jump fires onShake and
 * stops listening. unregister(boolean) is the one shutdown path, shared by manual calls, the
 * timeout and a detected shake; it clears the saved position and cancels the pending timeout. The
 * registration flag, last position and last shake time are shared by the listener, the timeout and
 * the public calls.
 */
package com.alveza.base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeManager {
    /**
     * Single shared instance; it is created from the context passed to the first getInstance call,
     * and later contexts are ignored.
     */
    private static ShakeManager shakeManager;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final long timeInterval = 3000;                   //两次摇晃检测之间的最小间隔（毫秒）
    /**
     * Compared with the position change divided by 3 (see the speed calculation), so the raw
     * change must exceed 60.
     */
    private final double acceleration = 20;                   //超过这个值，认定为一次摇晃
    private float lastX;                                      //上一个加速点时，手机位于X轴、Y轴、Z轴的位置
    private float lastY;
    private float lastZ;
    /**
     * Time of the last detected shake; 0 means no gate, so the first event after reset() is always
     * examined.
     */
    private long lastTime;
    private boolean isInitPosition;
    private final SensorEventListener listener;
    private boolean isRegisterSuccess;
    private ISensorCallBack iSensorCallBack;

    private int timeout = 10 * 1000;
    private final TimeoutRunnable timeoutRunnable = new TimeoutRunnable();
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance.
     */
    private final Handler mHandler = new Handler();

    public interface ISensorCallBack {

        void onRegister();

        void onUnregister();

        void onShake();

        void onError(int errorCode, String errorMsg);
    }

    private class TimeoutRunnable implements Runnable {

        /**
         * Unregisters with the flag true, so onUnregister is reported when the listening window
         * runs out.
         */
        @Override public void run() {
            if (isRegisterSuccess) {
                unregister(true);
            }
        }
    }

    public static ShakeManager getInstance(Context mContext) {
        if (shakeManager == null) {
            shakeManager = new ShakeManager(mContext);
        }
        return shakeManager;
    }

    private ShakeManager(Context mContext) {

        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                try {
                    long currentTime = System.currentTimeMillis();
                    long timeDifference = currentTime - lastTime;
                    // Drops every event for 3000 ms after a shake, even across a new register(),
                    // because lastTime is set after reset().
                    if (timeDifference < timeInterval) return;

                    float[] values = event.values;
                    // The first sample only seeds the previous position, so its delta is zero and
                    // it can never count as a shake.
                    if (!isInitPosition) {
                        lastX = values[0];
                        lastY = values[1];
                        lastZ = values[2];
                        isInitPosition = true;
                    }

                    float x = values[0];
                    float y = values[1];
                    float z = values[2];

                    float deltaX = x - lastX;
                    float deltaY = y - lastY;
                    float deltaZ = z - lastZ;
                    // 记录当前位置值，供下次计算使用
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    // Dividing by 3000 and multiplying by 1000 divides the magnitude by 3. For
                    // example, a delta of (50, 40, 20) gives sqrt(4500) ≈ 67.1, then ≈ 22.4 > 20,
                    // which is a shake; (40, 40, 20) gives 60, then 20, which is not.
                    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 1000;
                    if (speed > acceleration) {
                        if (iSensorCallBack != null) iSensorCallBack.onShake();

                        // Passing false stops listening without reporting onUnregister; only
                        // onShake is delivered.
                        unregister(false);
                        //更新上一次摇晃的时间，防止手机不停晃动一直监听到
                        lastTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

    }

    private void reset() {
        isInitPosition = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
        lastTime = 0;
    }

    public void register() {
        // A missing accelerometer returns silently. A second register() while listening reports
        // error 4001 and stops listening instead of starting again.
        if (sensorManager == null || sensor == null || listener == null || isRegisterSuccess) {
            if (isRegisterSuccess) {
                if (iSensorCallBack != null)
                    iSensorCallBack.onError(4001, "action-注册监听：存在已注册监听");
                unregister(false);
            }
            return;
        }
        isRegisterSuccess = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        if (isRegisterSuccess) {
            // Uses the timeout value current at this moment, so setTimeout only affects later
            // registrations.
            mHandler.postDelayed(timeoutRunnable, timeout);
            if (iSensorCallBack != null) iSensorCallBack.onRegister();
        }
    }

    public ShakeManager setSensorCallBack(ISensorCallBack iSensorCallBack) {
        this.iSensorCallBack = iSensorCallBack;
        // Returns the shared instance so that setters can be chained.
        return shakeManager;
    }

    public ShakeManager setTimeout(int timeout) {
        this.timeout = timeout;
        return shakeManager;
    }


    public void unregister() {
        unregister(true);
    }

    /**
     * isTimeoutAuto decides whether onUnregister is reported; a shake and a duplicate register
     * pass false. When nothing is registered, error 4002 is reported.
     */
    private void unregister(boolean isTimeoutAuto) {
        if (sensorManager == null || sensor == null || listener == null || !isRegisterSuccess) {
            if (!isRegisterSuccess && iSensorCallBack != null)
                iSensorCallBack.onError(4002, "action-取消监听注册：不存在已注册监听");
            return;
        }
        sensorManager.unregisterListener(listener, sensor);
        reset();
        isRegisterSuccess = false;
        // Cancels the pending timeout so it cannot fire during a later registration.
        mHandler.removeCallbacks(timeoutRunnable);
        if (!isTimeoutAuto || iSensorCallBack == null)
            return;
        iSensorCallBack.onUnregister();
    }

}
