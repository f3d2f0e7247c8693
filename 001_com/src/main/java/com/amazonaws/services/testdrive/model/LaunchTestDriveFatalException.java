package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonServiceException;

/**
 * A fatal Service error occurred in LaunchTestDrive. The client must stop
 * sending requests to LaunchTestDrive and fully refresh their state.
 *
 */
public class LaunchTestDriveFatalException extends AmazonServiceException {

	/**
	 * Fixed because AmazonServiceException is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public LaunchTestDriveFatalException(String message) {
		super(message);
	}
}
