package com.amazon.logging;

import android.util.Log;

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
}
