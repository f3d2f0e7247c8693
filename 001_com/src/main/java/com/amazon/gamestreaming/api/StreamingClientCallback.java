package com.amazon.gamestreaming.api;

import com.amazon.streaming.metrics.StreamingStats;

/**
 * Callback functions of streaming client
 *
 */
public interface StreamingClientCallback {
	/**
	 * Signals different stages of act of connecting and disconnecting to the
	 * game.
	 * @param newState The new state of the library
	 */
	public void stateChanged(StreamingState newState);

	/**
	 * Provides realtime measurements about the streaming metrics
	 * @param stats Reference to the metrics
	 */
	public void updateMetrics(StreamingStats stats);

	/**
	 * Provides additional information about the progress of activity (in
	 * addition to the {@link StreamingState state}
	 * @param evt The event
	 */
	public void dispatchEvent(StreamingEvent evt);
}
