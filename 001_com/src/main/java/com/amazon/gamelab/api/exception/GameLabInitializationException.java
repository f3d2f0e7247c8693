/*
 * Signals use of the treatment manager before setup, as an unchecked exception.
 */
package com.amazon.gamelab.api.exception;

public class GameLabInitializationException extends GameLabException {

	public GameLabInitializationException(String message) {
		super(message);
	}
}
