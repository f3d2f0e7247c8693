/*
 * Every 16 ms, when the shared input queue is non-empty, drains as many events as the queue held
 * at the check. It encodes each event to a string, sends them together through
 * FogRTMPClient.sendInputEventsString, and adds the estimated byte count to the input data metric.
 */
package com.amazon.fog.rtmp;

import android.util.Log;

import com.amazon.fow.events.encoded.out.EncodedEventOut;
import com.amazon.gamestreaming.android.metrics.StreamingPerformance;
import com.amazon.streaming.metrics.DataMetricType;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * Class that handles periodically
 * sending input events to App server
 *
 */
public class InputSendingThread extends InputHandlingThread {
	private FogRTMPClient m_RTMPClient = null;
	public InputSendingThread(FogRTMPClient client, ConcurrentLinkedQueue<EncodedEventOut> inputsQueue) {
		super(inputsQueue, 16);
		m_RTMPClient = client;
	}
	
	protected boolean shouldTransmit() {
		return !super.m_InputsQueue.isEmpty();
	}
	
	protected void transmitEvent() {
		// The size is read once, so events added while draining wait for the next cycle.
		int sendSize = super.m_InputsQueue.size();
		String[] outList = new String[sendSize];
		long dataSize = 0;
		try {	
			//Copy from queue to String array 
			for( int i = 0; i < sendSize; i++) {
				outList[i] = m_InputsQueue.poll().getEncodedString();
				// For example, a 10-character encoded event adds 20 bytes.
				dataSize += outList[i].length()*2; //2 bytes per character in the string
			}
		} catch (IOException e) {
			// An encoding failure abandons the whole batch: events already polled are lost and
			// nothing is sent.
			return;
		}
		try {
			// Send failures are only logged and are not counted in the data metric.
			m_RTMPClient.sendInputEventsString(outList);
			StreamingPerformance.incrementData(DataMetricType.DATA_INPUT, dataSize);
		} 
		catch (Exception e) {
			Log.w("InputSendingThread", "exception thrown by getBase64Strings: " + e.getMessage());
		}
	}
}
