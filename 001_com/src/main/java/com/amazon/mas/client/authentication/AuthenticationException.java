package com.amazon.mas.client.authentication;

/**
 * The sign-in service could not answer for the account.
 */
public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException(final String message) {
        super(message);
    }
}
