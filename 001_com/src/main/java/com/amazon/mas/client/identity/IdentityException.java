package com.amazon.mas.client.identity;

/**
 * Used to communicate exceptions related to identity. IdentityException is a porcelain exception
 * used as a generic Exception to hide the plumbing of the identity framework.
 * 
 */
public class IdentityException extends Exception {
    public IdentityException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying cause, so the identity framework error stays reachable through
     * getCause().
     */
    public IdentityException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
