package com.amazon.fog.rtmp;

import com.amazon.fow.events.encoded.out.EncodedEventOut;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * Class that meant to be inherited by
 * threads in responsible for handling input events from the client
 *
 */
public abstract class InputHandlingThread extends Thread {
	protected Object m_InputEventLock = new Object();
	/**
	 * Sleep interval between polls, in milliseconds.
	 */
	protected long m_ThreadFreq = 16;
	protected ConcurrentLinkedQueue<EncodedEventOut> m_InputsQueue = null;
	public InputHandlingThread(ConcurrentLinkedQueue<EncodedEventOut> inputsQueue, long frequency) {
		m_InputsQueue = inputsQueue;
		m_ThreadFreq = frequency;
	}

	/**
	 * An interrupt is the only way out of this loop. An interrupt that arrives during
	 * transmitEvent is seen at the next sleep, which throws at once.
	 */
	public void run() {
		boolean shouldRun = true;
		while (shouldRun) {
			if (shouldTransmit())
				transmitEvent();
			try {
				sleep(m_ThreadFreq);
			} catch (InterruptedException e) {
				shouldRun = false; // Kill the thread
			}
		}
	}
	
	protected abstract boolean shouldTransmit();
	protected abstract void transmitEvent();
}
