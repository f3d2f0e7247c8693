package com.amazon.fog.rtmp;

import com.amazon.fow.events.encoded.out.EncSensorEventOut;
import com.amazon.fow.events.encoded.out.EncSensorSyncEventOut;
import com.amazon.fow.events.encoded.out.EncodedEventOut;
import com.amazon.lakitu.app.controls.FogSensorEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * Class that controls gyro input events
 * All sensor types should be handled here, for now its just gyro.
 *
 */
public class SensorThread extends InputHandlingThread {
	private float[] oldSensorData = new float[3];
	private float[] currentSensorData = new float[3];
	private int oldRotation = 0;
	private int currentRotation = 0;
	private int sensorDataSync = 0;
	private boolean sensorEventUpdated = false;
	public SensorThread(ConcurrentLinkedQueue<EncodedEventOut> inputsQueue) {
		super(inputsQueue, 16);
	}
	
    /**
     * Round function
     * Input: Original float value
     * Output: Rounded float value
     */
    public static float Round(float Rval, float p) {
        float tmp = (float)Math.round(Rval*p);
        return tmp/p;
    }

    // Store the latest sensor reading and rotation
    public void updateSensorEvent(int newRotation, FogSensorEvent newEvent) {
    	synchronized(super.m_InputEventLock) {
    		currentSensorData[0] = Round(newEvent.getX(),100.0f);
    		currentSensorData[1] = Round(newEvent.getY(),100.0f);
    		currentSensorData[2] = Round(newEvent.getZ(),100.0f);
    		currentRotation = newRotation;
    		sensorEventUpdated = true;
    	}
    }

	/**
	 * A rotation change always sends. Otherwise some axis must differ from the last transmitted
	 * value by more than 0.04, so 0.50 to 0.53 does not send. Comparing against sent values lets
	 * slow drift add up until it crosses the threshold.
	 */
	protected boolean shouldTransmit() {
		boolean returnValue = false;
		synchronized(super.m_InputEventLock) {
			// Check for change in Rotation or sensor data
			if(sensorEventUpdated) {
				if(currentRotation != oldRotation) {
					returnValue = true;
				}
				else {
					Float Difference;
					//If any of the sensor values has changed, return true
					for(int i = 0; i < 3; i++) {
						Difference = oldSensorData[i] - currentSensorData[i];
						if(Math.abs(Difference) > 0.04f) {
							returnValue = true;
							break;
						}
						else
							returnValue = false;
					}
				}
			}
			// Cleared on every check, so an unsent change is not reconsidered until a new reading
			// arrives.
			sensorEventUpdated = false;
		}
		return returnValue;
	}
	
	/**
	 * Values are copied under the lock and queued outside it. Each sensor event is followed by a
	 * sync event carrying a counter that increases once per transmission.
	 */
	protected void transmitEvent() {
		float sensor_x;
		float sensor_y;
		float sensor_z;
		synchronized(super.m_InputEventLock) {
			sensor_x = currentSensorData[0];
			sensor_y = currentSensorData[1];
			sensor_z = currentSensorData[2];
			
			// update "old" variables with current
			oldRotation = currentRotation;
			oldSensorData[0] = currentSensorData[0];
			oldSensorData[1] = currentSensorData[1];
			oldSensorData[2] = currentSensorData[2];
		}
		// 22 is the sensor type id sent for the gyro data
		super.m_InputsQueue.offer(new EncSensorEventOut(22, sensor_x, sensor_y, sensor_z));
		sensorDataSync++;
		super.m_InputsQueue.offer(new EncSensorSyncEventOut(22, sensorDataSync));
	}
}
