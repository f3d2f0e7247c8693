package com.valrorel.android.engine.library.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the flow state engine's sensor helper: follows the accelerometer to tell the
 * engine how far the device is turned clockwise from upright (0, 90, 180 or 270 degrees). Until a
 * reading arrives, or on a device without an accelerometer, the orientation is unknown.
 */
public class FSESensorManager implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    private volatile boolean mHasReading;
    private volatile int mClockwiseRotation;

    public FSESensorManager(Fragment fragment) {
        mSensorManager = (SensorManager) fragment.getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        resume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(y) >= Math.abs(x)) {
            mClockwiseRotation = y >= 0 ? 0 : 180;
        } else {
            mClockwiseRotation = x >= 0 ? 270 : 90;
        }
        mHasReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public int getClockwiseRotation() {
        return mClockwiseRotation;
    }

    public boolean isDeviceOrientationUnknown() {
        return !mHasReading;
    }

    /**
     * Forgets the last reading, so the orientation is unknown until the next one.
     */
    public void clearSensorData() {
        mHasReading = false;
        mClockwiseRotation = 0;
    }

    public void pause() {
        if (mAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void resume() {
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }
}
