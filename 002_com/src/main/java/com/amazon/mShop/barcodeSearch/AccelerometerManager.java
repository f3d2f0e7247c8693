package com.amazon.mShop.barcodeSearch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tracks whether the device is held steady, using the accelerometer.
 * 
 */
public class AccelerometerManager implements SensorEventListener {

	/** The classes to inform when the status changes. */
	private SteadyStatusListener mSteadyStatusListener;
	/** This holds the threshold for determining if the phone is steady.  Decreasing this number in effect, makes the phone more sensitive to movements. */
	private float mAccelerometerThreshold;
	/** This holds the threshold for determining if the phone is steady */
	private int mSteadinessThreshold;
	/** The x axis. */
	private float mLastAccelX;
	/** The y axis. */
	private float mLastAccelY;
	/** The z axis. */
	private float mLastAccelZ;
	/** The number of times the x,y,z values did not change. */
	private int mSteadyFrames;
	/** Is the accelerometerManager running. */
	private boolean mIsRunning;
	/** Whether the phone is currently considered steady. */
	private boolean mIsSteady;
	/** The last steady state. Used to determine if the status really has changed.  If we didn't check we would get a new update event each time the phone changed state.*/
	private boolean mLastSteadyStatus;
	private SensorManager mSensorManager;

	/**
	 * Initialize a new instance of the AccelerometerManager class.
	 * Failure to register a sensor is treated as always being steady.
	 *
	 * @param a_context Is the activity it will run in
	 * @param a_steadyStatusListener The listener
	 */
	public AccelerometerManager(Context a_context, SteadyStatusListener a_steadyStatusListener) 
	{
		mSteadyStatusListener = a_steadyStatusListener;
		mAccelerometerThreshold = 2;
		mSteadinessThreshold = 5;
		mLastAccelX = 0;
		mLastAccelY = 0;
		mLastAccelZ = 0;
		mSteadyFrames = 0;
		mIsRunning = true;
		mIsSteady = false;
		// The initial values differ from mIsSteady, so the first event always reports a state.
		// Last readings start at zero, so gravity normally makes that first report "not steady".
		mLastSteadyStatus = true;

		mSensorManager = (SensorManager) a_context.getSystemService(Context.SENSOR_SERVICE);

		Sensor accelerometer = null;
		boolean success = false;

		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (null != accelerometer) 
		{
			if (mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL))
			{
				success = true;
			}
		}

		// With no accelerometer, or a failed registration, mIsSteady is true but no event ever
		// arrives, so the listener is never called.
		if (!success)
		{
			mIsSteady = true;
		}
	}

	/**
	 * Stop listening for changes.
	 */
	public void stop() 
	{
		synchronized (this) 
		{
			mIsRunning = false;
		}

		if (null != mSensorManager)
		{			
			mSensorManager.unregisterListener(this);
		}

		// Clearing the field makes a second stop() call do nothing.
		mSensorManager = null;
	}

	/**
	 * {@inheritDoc} We are only concerned with accelerometer changes along
	 * the x, y and z axes.
	 */
	public void onSensorChanged(SensorEvent a_event) 
	{
		boolean isSteady = true;
		float accelX = a_event.values[0];
		float accelY = a_event.values[1];
		float accelZ = a_event.values[2];

		// how far did each axis change
		float diffAccelX = Math.abs(mLastAccelX - accelX);
		float diffAccelY = Math.abs(mLastAccelY - accelY);
		float diffAccelZ = Math.abs(mLastAccelZ - accelZ);

		// update last readings
		mLastAccelX = accelX;
		mLastAccelY = accelY;
		mLastAccelZ = accelZ;
		// Writing this as !(diff < threshold) means a NaN difference counts as movement. Each axis
		// may change by less than 2 m/s² between readings.
		if (!(diffAccelX < mAccelerometerThreshold) || !(diffAccelY < mAccelerometerThreshold) || !(diffAccelZ < mAccelerometerThreshold))
		{
			isSteady = false;
		}

		synchronized (this) {
			// Checked under the lock so that an event delivered after stop() never reaches the
			// listener.
			if (mIsRunning) {
				// the readings changed little enough on every axis
				if (isSteady)
				{
					// only switch to steady after number of steady frames
					if (mSteadyFrames >= mSteadinessThreshold)
					{
						mIsSteady = true;
					}
					else
					{
						mSteadyFrames++;
						mIsSteady = false;
					}
				}
				else
				{
					mSteadyFrames = 0;
					mIsSteady = false;
				}

				// only notify of real changes
				if (mIsSteady != mLastSteadyStatus) 
				{
					mLastSteadyStatus = mIsSteady;
					// The listener runs on the sensor callback thread while this object's lock is
					// held.
					mSteadyStatusListener.updateSteadyStatus(mIsSteady);
				}
			}
		} // of synchronized
	}

	/**
	 * Implement to satisfy the interface.
	 */
	public void onAccuracyChanged(Sensor a_sensor, int a_accuracy) {
		// do nothing
	}
}
