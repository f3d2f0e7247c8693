/*
 * Checked exception for appgrade failures, carrying an ExceptionMessage code with detail text or a
 * wrapped cause.
 */
package com.amazon.mShop.appgrade.exceptions;

public class AppgradeException extends Exception {
    public AppgradeException(ExceptionMessage message, String extraInformation) {
        // Code and detail are joined by a colon, so NETWORK_ERROR with "timeout" gives
        // "NetworkError:timeout".
        super(String.format("%s:%s", message.toString(), extraInformation));
    }

    public AppgradeException(ExceptionMessage message, Throwable throwable) {
        super(message.toString(), throwable);
    }

    public AppgradeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
