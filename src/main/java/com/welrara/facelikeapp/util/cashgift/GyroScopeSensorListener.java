/*
 * Wraps the device gyroscope and forwards rotation rates to one registered ISensorListener. Call
 * start() to register and stop() to unregister. Small readings are filtered out before they are
 * passed on.
 */
package com.welrara.facelikeapp.util.cashgift;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroScopeSensorListener implements SensorEventListener {
    private static final float MOVE_SLOP = 0.2f;//准入门槛

    private boolean mIsFirst = true;
    public Context context;
    private SensorManager sensorManager;
    private Sensor sensor;

    public GyroScopeSensorListener(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no gyroscope, sensor stays null and both start() and stop()
        // return without doing anything.
        if (sensorManager == null) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

    }

    private GyroScopeSensorListener.ISensorListener sensorListener;

    public void setSensorListener(GyroScopeSensorListener.ISensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public void start() {
        if (sensor == null) {
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensor == null) {
            return;
        }
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float mValue1 = event.values[0];//绕x轴角速度
        float mValue2 = event.values[1];//绕y轴角速度

        // Only the first event this instance ever receives is dropped, because stop() and start()
        // do not reset mIsFirst.
        if (mIsFirst) {
            mIsFirst = false;
            return;
        }

        // An event passes if either rate reaches 0.2 rad/s. For example, (0.1, 0.3) is forwarded
        // and (0.1, 0.15) is dropped.
        if (Math.abs(mValue1) < MOVE_SLOP && Math.abs(mValue2) < MOVE_SLOP) {
            return;
        }

        if (sensorListener != null) {
            // The axes are swapped here: the rate about the y axis is passed as valueX and the
            // rate about the x axis as valueY.
            sensorListener.onGyroScopeChange(mValue2, mValue1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public interface ISensorListener {
        void onGyroScopeChange(float valueX, float valueY);
    }
}
