package com.amazon.mls.core.logcat;

/**
 * The platform log levels the logging library writes at.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
