package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonServiceException;

/**
 * The device is not supported by a service.
 *
 */
public class UnsupportedDeviceException extends AmazonServiceException {

	/**
	 * Fixed because AmazonServiceException is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedDeviceException(String message) {
		super(message);
	}
}
