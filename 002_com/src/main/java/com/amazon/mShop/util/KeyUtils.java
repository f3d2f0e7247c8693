package com.amazon.mShop.util;

import android.view.KeyEvent;

public class KeyUtils {

	/**
	 * Returns true if a KeyEvent is of the specified action.
	 * 
	 * @param event
	 *            KeyEvent
	 * @param action
	 *            the desired action
	 * @return true if Action is matching, otherwise false.
	 */
	public static boolean isActionMatching(KeyEvent event, int action) {
		return event.getAction() == action;
	}

	/**
	 * Returns true if a KeyCode is of the specified key.
	 * 
	 * @param event
	 *            KeyEvent
	 * @param keyCode
	 *            the desired key
	 * @return true if KeyCode is matching, otherwise false.
	 */
	public static boolean isKeyCodeMatching(KeyEvent event, int keyCode) {
		return event.getKeyCode() == keyCode;
	}

	/**
	 * Returns true if KeyEvent matches to specified key and is of the specified action.
	 * 
	 * @param event
	 *            KeyEvent
	 * @param keyCode
	 *            the desired key
	 * @param action
	 *            the desired action
	 * @return true if KeyCode and Action is matching, otherwise false.
	 */
	public static boolean isEventMatching(KeyEvent event, int keyCode, int action) {
		// Both the key code and the action must match, e.g. KEYCODE_BACK with ACTION_UP rejects
		// the ACTION_DOWN event. event must not be null.
		return isKeyCodeMatching(event,keyCode) && isActionMatching(event, action);
	}


}
