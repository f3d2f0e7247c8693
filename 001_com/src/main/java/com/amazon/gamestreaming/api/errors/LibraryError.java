package com.amazon.gamestreaming.api.errors;

import com.amazon.gamestreaming.api.StreamingError;

/**
 * Fatal error in Streaming client library
 *
 */
public class LibraryError extends StreamingError {

	/**
	 * Adds no state; message and optional cause pass straight to StreamingError.
	 */
	public LibraryError(String msg) {
		super(msg);
	}

	public LibraryError(String msg, Throwable t) {
		super(msg, t);
	}

}
