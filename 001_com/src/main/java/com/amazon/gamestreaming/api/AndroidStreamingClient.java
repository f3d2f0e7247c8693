package com.amazon.gamestreaming.api;

import android.hardware.SensorEvent;

import com.amazon.fog.rtmp.ConnectionInfo;

/**
 * Defines an interface for Streaming clients where control event handling is
 * performed by the service on another platform.
 *
 */
public interface AndroidStreamingClient {
	/**
	 * Connects to a game using the given connection information. Library errors
	 * will be returned via StreamingError object via popFatalError().
	 * @param ci Specifies connection details
	 */
	void connect(ConnectionInfo ci);

	/**
	 * Checks if there is fatal error that requires disconnection and
	 * reconnection.
	 */
	public StreamingError popFatalError();

	/**
	 * Pass a sensor event to the streaming client for processing.
	 */
	public boolean dispatchSensorEvent(int sensorType, SensorEvent event);
}
