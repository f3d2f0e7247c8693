/*
 * Base throwable for streaming library errors, carrying a message and optional cause.
 */
package com.amazon.gamestreaming.api;

public class StreamingError extends Throwable {

	private boolean m_isFatal = true;

	public StreamingError(String msg) {
		super(msg);
	}

	public StreamingError(String msg, Throwable t) {
		super(msg, t);
	}
}
