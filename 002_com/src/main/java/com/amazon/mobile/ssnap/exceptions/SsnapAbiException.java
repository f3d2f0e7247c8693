/*
 * Checked exception that carries a detail message together with its underlying cause.
 */
package com.amazon.mobile.ssnap.exceptions;

public class SsnapAbiException extends Exception {

    public SsnapAbiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
