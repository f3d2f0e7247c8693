/*
 * Turns local key events into encoded events on the shared input queue, but only while running;
 * events arriving while stopped are dropped. Each key event is mapped through ControlBindings to a
 * queue of encoded key events, which are moved to the shared queue in order.
 */
package com.amazon.fog.rtmp;

import com.amazon.fog.api.FatalErrorStack;
import com.amazon.fow.events.encoded.out.EncKeyEventOut;
import com.amazon.fow.events.encoded.out.EncodedEventOut;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.lakitu.app.controls.ControlBindings;
import com.amazon.lakitu.app.controls.FogKeyEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * Class that handles keyboard events 
 * from the local user.
 *
 */
public class KeyHandler {	
	private ConcurrentLinkedQueue<EncodedEventOut> m_InputsQueue = null;
	private boolean m_Running; 
	public KeyHandler(ConcurrentLinkedQueue<EncodedEventOut> inputsQueue) { 
		m_InputsQueue = inputsQueue;
		m_Running = false;
	}
	public void addInputEvent(FogKeyEvent fogInput) {
		if(m_Running) {
			Queue<EncKeyEventOut> keybindQueue = ControlBindings.getKeyBinds(fogInput);
			// A null binding queue pushes a fatal LibraryError and queues nothing.
			if (keybindQueue == null) {
				// Note: This should never happen. This means the user
				// gave us a bad FogKeyEvent
				String error = "Key thread received invalid FogKeyEvent.actionCode = " + fogInput.actionCode;
				FatalErrorStack.push(new LibraryError(error));
			} else {
				while(!keybindQueue.isEmpty())
					m_InputsQueue.add(keybindQueue.poll());
			}
		}
	}
	
	/**
	 * Starts false, so it must be set true before key events are accepted.
	 */
	public void setRunning(boolean toggle) {
		m_Running = toggle;
	}
}
