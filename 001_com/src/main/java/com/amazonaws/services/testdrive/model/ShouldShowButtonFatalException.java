package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonServiceException;

/**
 * A fatal Service error occurred in ShouldShowButton. The client must stop
 * sending requests to ShouldShowButton and fully refresh their state.
 *
 */
public class ShouldShowButtonFatalException extends AmazonServiceException {

	/**
	 * Fixed because AmazonServiceException is Serializable and carries this message.
	 */
	private static final long serialVersionUID = 1L;

	public ShouldShowButtonFatalException(String message) {
		super(message);
	}
}
