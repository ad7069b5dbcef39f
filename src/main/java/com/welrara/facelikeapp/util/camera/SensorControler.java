/*
 * One shared instance holds the accelerometer listener, created with the application context.
 * Start resets the motion state and registers; Stop unregisters and drops the listener. Each
 * reading is compared with the one before: a jump on any axis marks the phone as moving, and the
 * first calm reading more than STILL_TIME ms after the last jump fires onFocus once.
 */
package com.welrara.facelikeapp.util.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welrara.facelikeapp.app.FaceLikeApplication;

/**
 * 加速度监听: watches the accelerometer and asks for a refocus once the phone has moved and then
 * held still for STILL_TIME ms. One shared instance; Start with the camera preview, Stop on release.
 */
public class SensorControler implements SensorEventListener {

    private static final float MOVE_DELTA = 1.4f;// 视为移动的加速度变化 (m/s²)
    private static final int STILL_TIME = 500;// 静止多久后对焦 (ms)
    private static SensorControler mInstance;
    /**
     * May be null if the system service is unavailable; Start and Stop both check.
     */
    private final SensorManager mSensorManager;
    private CameraFocusListener mListener;
    private float lastX, lastY, lastZ;
    /**
     * False after Start, so the first reading only sets the baseline and cannot count as motion.
     */
    private boolean hasLast;
    private boolean isMoving;
    private long stillSince;

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorControler getInstance() {
        if (mInstance == null) {
            mInstance = new SensorControler(FaceLikeApplication.getApplication());
        }
        return mInstance;
    }

    public void Start(CameraFocusListener listener) {
        // Calling Stop first stops a second Start from registering the listener twice.
        Stop();
        mListener = listener;
        hasLast = false;
        isMoving = false;
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void Stop() {
        mListener = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Acceleration along the device's x, y and z axes, in m/s².
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        if (hasLast) {
            // The largest change on any single axis between this reading and the previous one.
            float delta = Math.max(Math.abs(x - lastX), Math.max(Math.abs(y - lastY), Math.abs(z - lastZ)));
            if (delta > MOVE_DELTA) {
                isMoving = true;
                // Every large jump restarts the still timer.
                stillSince = now;
            } else if (isMoving && now - stillSince > STILL_TIME) {
                isMoving = false;
                if (mListener != null) {
                    mListener.onFocus();
                }
            }
        }
        // Stored on every reading, so motion is measured between consecutive readings, not against
        // a fixed rest position.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
