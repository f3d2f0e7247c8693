/*
 * Checked exception that holds a reason string for getReason; the reason is not passed to
 * Exception as its message.
 */
package com.amazon.mas.client.pdiservice.exception;

public class CannotGenerateApkLocationException extends Exception {
    private final String reason;

    public CannotGenerateApkLocationException(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

}
