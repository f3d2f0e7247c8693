package com.amazon.search.resources.log;

import android.util.Log;

/**
 * Writes the messages of one class to the Android log, under the class's simple name.
 */
public class MessageLogger {
    private final String tag;

    MessageLogger(String tag) {
        this.tag = tag;
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
