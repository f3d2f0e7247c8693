package com.amazon.mas.client.authentication;

/**
 * The sign-in service could not answer for the account. Unchecked: account lookups that do not
 * declare it may throw it, and their callers catch it.
 */
public class AuthenticationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AuthenticationException(final String message) {
        super(message);
    }
}
