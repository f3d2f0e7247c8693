/*
 * Tracks device shake from accelerometer readings and reports whether the device has been held
 * steady long enough to scan. startup registers the object as a sensor listener. Each reading in
 * onSensorChanged updates the steady state and, when enabled, pushes a steadiness level to the
 * overlay view. isSteady reads that state, and both sides lock on this object. shutdown
 * unregisters the listener.
 */
package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galveto.android.contscan.library.ContinuousScanOptions;

class AccelerometerManager implements SensorEventListener
{
	private boolean m_isRunning;
	private boolean m_isSteady;
	private float m_accelerometerThreshold;
	private int m_steadinessThreshold;
	private float m_lastAccelX;
	private float m_lastAccelY;
	private float m_lastAccelZ;
	private int m_steadyFrames;
	private SensorManager m_sensorManager;
	private boolean m_updateView;
	private ProcessorAndOverlayView m_processorAndView;
	public long m_lastTimestamp;
	private long m_millisecondsWaitForAccelerometer;

	AccelerometerManager()
	{
	}
	
	/**
	 * Returns true once steady; otherwise it falls back on time. The first call with no reading
	 * yet stamps the time. If no reading has arrived for more than the configured wait since the
	 * last stamp, the device is taken as steady and m_steadyFrames is filled, so the next calm
	 * reading keeps it steady. For example, with a 1000 ms wait and readings stopped, a call 1200
	 * ms after the last reading returns true.
	 */
	public boolean isSteady()
	{
		boolean rv = false;
		synchronized (this)
		{
			if (m_isSteady)
			{
				rv = true;
			}
			else
			{
				long currentTimestamp = System.currentTimeMillis();
				if (m_lastTimestamp == 0)
				{
					m_lastTimestamp = currentTimestamp;
				}
				else if ((currentTimestamp - m_lastTimestamp) > m_millisecondsWaitForAccelerometer)
				{
					m_steadyFrames = m_steadinessThreshold;
					m_isSteady = true;
					rv = true;
				}
			}
		}
		return rv;
	}

	public void startup(ContinuousScanActivityInternal a_mainActivity, ContinuousScanOptions a_options, ProcessorAndOverlayView a_overlayView)
	{
		m_processorAndView = a_overlayView;
		m_accelerometerThreshold = a_options.getAccelerometerThreshold();
		m_steadinessThreshold = a_options.getSteadinessThreshold();
		m_millisecondsWaitForAccelerometer = a_options.getMillisecondsWaitForAccelerometer();
		m_updateView = a_overlayView.isUpdateSteadiness();
		m_lastAccelX = 0.0f;
		m_lastAccelY = 0.0f;
		m_lastAccelZ = 0.0f;
		m_steadyFrames = 0;
		m_lastTimestamp = 0L;
		m_isRunning = true;
		m_isSteady = false;
		
		boolean success = false;
		m_sensorManager = (SensorManager)a_mainActivity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
		{
			success = m_sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// With no accelerometer or a failed registration no readings ever come, so the device is
		// treated as steady from the start.
		if (!success) {
			m_isSteady = true;
		}
	}
	
	public void shutdown()
	{
		synchronized (this)
		{
			// Cleared under the lock so a reading that arrives during or after shutdown leaves the
			// state and the view untouched.
			m_isRunning = false;
		}
		if (m_sensorManager != null) {
			m_sensorManager.unregisterListener(this);
		}
		m_sensorManager = null;
	}

    @Override
	public void onAccuracyChanged(Sensor a_sensor, int a_accuracy) {
	}

    @Override
    public void onSensorChanged(SensorEvent a_event)
    {
	    float currentAccelX = a_event.values[0];
	    float currentAccelY = a_event.values[1];
	    float currentAccelZ = a_event.values[2];
	    // Deltas are against the previous reading; the first reading after startup is compared
	    // with zeros.
	    float deltaX = Math.abs(m_lastAccelX - currentAccelX);
	    float deltaY = Math.abs(m_lastAccelY - currentAccelY);
	    float deltaZ = Math.abs(m_lastAccelZ - currentAccelZ);
	    m_lastAccelX = currentAccelX;
	    m_lastAccelY = currentAccelY;
	    m_lastAccelZ = currentAccelZ;
	    
        boolean newIsSteady = ((deltaX < m_accelerometerThreshold) && (deltaY < m_accelerometerThreshold) && (deltaZ < m_accelerometerThreshold));
		int newSteadinessLevel = 0;
		// The largest delta picks a level from 0 to 6, one per unit above 1.0; for example, a
		// delta of 2.5 gives level 3 and anything over 5.0 gives 6.
		float maxDelta = Math.max(deltaX, Math.max(deltaY,deltaZ));
	    
	    // Threshold Checks
	    if(maxDelta<=0.1){
	    	// Used when steady
	    	newSteadinessLevel = 0;
	    }
	    else if (maxDelta>0.1 && maxDelta<=1.0){
	    	newSteadinessLevel =1;
	    }
	    else if (maxDelta>1.0 && maxDelta<=2.0){
	    	newSteadinessLevel =2;
	    }
	    else if (maxDelta>2.0 && maxDelta<=3.0){
	    	newSteadinessLevel =3;
	    }
	    else if (maxDelta>3.0 && maxDelta<=4.0){
	    	newSteadinessLevel =4;
	    }
	    else if (maxDelta>4.0 && maxDelta<=5.0){
	    	newSteadinessLevel =5;
	    }
	    else{
	    	// Used when the change is greater than 5
	    	newSteadinessLevel =6;
	    }
        
	    long currentTimestamp = System.currentTimeMillis();
	    synchronized (this)
		{
			if (m_isRunning)
			{
				m_lastTimestamp = currentTimestamp;
				// A calm reading counts toward m_steadyFrames and only reports steady once the
				// count has reached the threshold. With a threshold of 3, the fourth consecutive
				// calm reading is the first steady one, and any shaky reading resets the count.
				if (newIsSteady)
				{
					if (m_steadyFrames >= m_steadinessThreshold)
					{
						newIsSteady = true;
					}
					else
					{
						m_steadyFrames++;
						newIsSteady = false;
					}
				}
				else
				{
					m_steadyFrames = 0;
				}
				m_isSteady = newIsSteady;
				if (m_updateView)
				{
					m_processorAndView.updateLastSteadiness(newIsSteady, newSteadinessLevel);
				}
			}
		}
    }
}
