package com.amazon.logging;

import android.util.Log;

import java.util.Locale;

/**
 * A logger of one class: writes to the Android log under a tag made of an optional component
 * name and the class's simple name.
 */
public final class Logger {

    private final String mTag;

    private Logger(final String tag) {
        mTag = tag;
    }

    /**
     * @return a logger tagged with the simple name of the class
     */
    public static Logger getLogger(final Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    /**
     * @param component the part of the app the class belongs to, put before the class's name
     * @return a logger tagged "component.ClassName"
     */
    public static Logger getLogger(final String component, final Class<?> clazz) {
        return new Logger(component + "." + clazz.getSimpleName());
    }

    public boolean isVerboseEnabled() {
        return Log.isLoggable(mTag, Log.VERBOSE);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(mTag, Log.DEBUG);
    }

    public void v(final String message) {
        Log.v(mTag, message);
    }

    public void v(final String message, final Throwable t) {
        Log.v(mTag, message, t);
    }

    public void d(final String message) {
        Log.d(mTag, message);
    }

    public void d(final String message, final Throwable t) {
        Log.d(mTag, message, t);
    }

    public void i(final String message) {
        Log.i(mTag, message);
    }

    public void i(final String message, final Throwable t) {
        Log.i(mTag, message, t);
    }

    public void w(final String message) {
        Log.w(mTag, message);
    }

    public void w(final String message, final Throwable t) {
        Log.w(mTag, message, t);
    }

    public void e(final String message) {
        Log.e(mTag, message);
    }

    public void e(final String message, final Throwable t) {
        Log.e(mTag, message, t);
    }

    /*
     * Formatted forms: the message is a java.util.Formatter pattern, filled with the arguments
     * only when the level is logged.
     */

    public void v(final String format, final Object... args) {
        if (isVerboseEnabled()) {
            Log.v(mTag, String.format(Locale.US, format, args));
        }
    }

    public void d(final String format, final Object... args) {
        if (isDebugEnabled()) {
            Log.d(mTag, String.format(Locale.US, format, args));
        }
    }

    public void i(final String format, final Object... args) {
        if (Log.isLoggable(mTag, Log.INFO)) {
            Log.i(mTag, String.format(Locale.US, format, args));
        }
    }

    public void w(final String format, final Object... args) {
        if (Log.isLoggable(mTag, Log.WARN)) {
            Log.w(mTag, String.format(Locale.US, format, args));
        }
    }

    public void e(final String format, final Object... args) {
        if (Log.isLoggable(mTag, Log.ERROR)) {
            Log.e(mTag, String.format(Locale.US, format, args));
        }
    }
}
