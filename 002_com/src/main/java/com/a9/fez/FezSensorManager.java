/*
 * Listens to the accelerometer, magnetometer and calibrated and uncalibrated gyroscopes at the
 * fastest rate. It converts each event into a SensorData with a type, a three-axis value and a
 * timestamp in seconds, and hands it straight to the renderer given to the constructor. resume
 * registers the listener once and pause removes it from all sensors, so the two bracket the period
 * when readings are wanted.
 */
package com.a9.fez;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.a9.fez.engine.common.ARModelRendererInteractor;
import com.a9.vs.mobile.library.impl.jni.Point3d;
import com.a9.vs.mobile.library.impl.jni.SensorData;

public class FezSensorManager implements SensorEventListener {

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mGyroscope;
    private Sensor mGyroscopeUncalibrated;
    private Sensor mMagnetometer;
    private boolean mIsStarted;
    /**
     * Seconds, taken from the most recent event of any of the registered sensors.
     */
    private double mCurrentTimestamp;
    private boolean mIsDeviceTimeStampTypeSet;
    /**
     * Guards only the check of mIsDeviceTimeStampTypeSet in onSensorChanged.
     */
    private final Object lock = new Object();
    private ARModelRendererInteractor mModelRenderingManager;

    public FezSensorManager(Context context, ARModelRendererInteractor modelRenderingManager) {
        mContext = context;
        mModelRenderingManager = modelRenderingManager;

        // Each getDefaultSensor call returns null when the device has no sensor of that type.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mGyroscopeUncalibrated = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
    }

    public void resume() {
        // The flag stops a second resume from registering the same listener again; pause clears
        // it, so each pause/resume pair registers anew.
        if (!mIsStarted) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_FASTEST);
            mSensorManager.registerListener(this, mGyroscopeUncalibrated, SensorManager.SENSOR_DELAY_FASTEST);
            mIsStarted = true;
        }
    }

    public void pause() {
        mSensorManager.unregisterListener(this);
        mIsStarted = false;
    }

    /**
     * Compares the distance of the given value from SystemClock.uptimeMillis with its distance
     * from SystemClock.elapsedRealtime, both read in milliseconds; a strictly smaller uptime
     * distance returns ELAPSED_REALTIME, otherwise, including a tie, UPTIME.
     */
    private FragmentA9CameraPreview.TimeStampType getSensorTimeStampType(long sensorTimeStamp) {
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedReatime = SystemClock.elapsedRealtime();
        if (Math.abs(uptimeMillis - sensorTimeStamp) < Math.abs(elapsedReatime - sensorTimeStamp)) {
            return FragmentA9CameraPreview.TimeStampType.ELAPSED_REALTIME;
        }
        return FragmentA9CameraPreview.TimeStampType.UPTIME;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each registered type reports at least three values, so indices 0 to 2 are read before
        // the type is known.
        float xValue = event.values[0];
        float yValue = event.values[1];
        float zValue = event.values[2];

        SensorData sensorData = new SensorData();
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Acceleration data is in m/s^2; convert it to negated multiples of g.
                float xGees = -(xValue / SensorManager.GRAVITY_EARTH);
                float yGees = -(yValue / SensorManager.GRAVITY_EARTH);
                float zGees = -(zValue / SensorManager.GRAVITY_EARTH);

                // Worked example: a device lying flat face up reads about 9.80665 m/s² on z, which
                // becomes zGees = -1.0.
                sensorData.setType(SensorData.SensorType.ACCELEROMETER);
                sensorData.setValues(new Point3d(xGees, yGees, zGees));
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                sensorData.setType(SensorData.SensorType.MAGNETOMETER);
                sensorData.setValues(new Point3d(xValue, yValue, zValue));
                break;
            case Sensor.TYPE_GYROSCOPE:
                sensorData.setType(SensorData.SensorType.CALIBRATED_GYROSCOPE);
                sensorData.setValues(new Point3d(xValue, yValue, zValue));
                break;
            case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
                // The uncalibrated gyroscope is reported as plain GYROSCOPE while the calibrated
                // one above is CALIBRATED_GYROSCOPE; only its first three values, the rates
                // without drift compensation, are passed on.
                sensorData.setType(SensorData.SensorType.GYROSCOPE);
                sensorData.setValues(new Point3d(xValue, yValue, zValue));
                break;
            // Any other type leaves sensorData without a type or values, yet it is still stamped
            // and forwarded below.
            default:
                break;
        }
        // Event timestamps are nanoseconds; dividing by 1e9 gives seconds, e.g. 2,500,000,000 ns
        // becomes 2.5.
        double newTimestamp = ((double) event.timestamp) / 1e9;
        synchronized (lock) {
            if (!mIsDeviceTimeStampTypeSet) {
                getSensorTimeStampType((long) newTimestamp);
            }
        }

        sensorData.setTimestamp(newTimestamp);
        mCurrentTimestamp = newTimestamp;

        // Called synchronously, so the renderer's processing time is spent inside this sensor
        // callback.
        mModelRenderingManager.processSensorData(sensorData);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
