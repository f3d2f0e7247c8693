/*
 * Gates outgoing encoded input events into a shared concurrent queue, adding them only while the
 * handler is marked running.
 */
package com.amazon.fog.rtmp;

import com.amazon.fow.events.encoded.out.EncodedEventOut;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TouchHandler
{
	private boolean m_Running;
	private ConcurrentLinkedQueue<EncodedEventOut> m_InputsQueue = null;

	public TouchHandler(ConcurrentLinkedQueue<EncodedEventOut> inputsQueue)
	{
		m_InputsQueue = inputsQueue;
		m_Running = false;
	}

	public void addInputEvent(EncodedEventOut fogInput)
	{
		// Events that arrive before setRunning(true), or after setRunning(false), are dropped
		// rather than held for later.
		if ( m_Running )
		{
			m_InputsQueue.add(fogInput);
		}
	}

	public void setRunning(boolean toggle){

		m_Running = toggle;
	}
}
