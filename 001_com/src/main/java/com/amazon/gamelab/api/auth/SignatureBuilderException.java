package com.amazon.gamelab.api.auth;

/**
 * Checked, so callers such as SignatureInterceptor must catch or declare it.
 */
public class SignatureBuilderException extends Exception {
	/**
	 * The default constructor
	 */
	public SignatureBuilderException() {
	      super();
	}
	/**
	 * @param message
	 * @param cause
	 */
	public SignatureBuilderException(String message, Throwable cause)
	{
	      super(message, cause);
	}  

}
