package com.amazon.mas.client.locker.service;

/**
 * A {@link FatalDelegateException} describes an exception that occurred in an {@link IntentHandlerDelegate}s handle intent method. 
 * A stack trace would give further insight. Use this when there's no way recover from the error and that operation should be abandoned.
 *
 */

public class FatalDelegateException extends Exception {
	
	/**
	 * This is a checked exception, so callers of handleIntent must catch or declare it.
	 * AppMetadataDelegate throws it when an installed-version update does not change exactly one
	 * row.
	 */
	public FatalDelegateException() {
    }

    public FatalDelegateException(String detailedMessage) {
        super(detailedMessage);
    }

    public FatalDelegateException(Throwable cause) {
        super(cause);
    }

}
