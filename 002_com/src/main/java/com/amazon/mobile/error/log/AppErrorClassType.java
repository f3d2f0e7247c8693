package com.amazon.mobile.error.log;

/**
 * The kinds of {@link AppError} classes.
 */
public enum AppErrorClassType {
    /** An error reported by a producer. */
    ERROR,
    /** Information on the app or device, appended to the errors that are logged. */
    ENV_INFO
}
