package com.amazon.testdrive.sdk.internal.logging;

/**
 * How much the SDK reports to the test drive service, from the most to the least detail. The
 * service names the lowest level it wants (ServiceParametersResult.getLogLevel()).
 */
public enum LoggingLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
