package com.amazon.platform.logging;

import android.util.Log;

import org.json.JSONException;

/**
 * Creates events and posts them. The logging service that would collect them is not part of this program,
 * so each posted event is written to the platform log as JSON.
 */
public final class LogManager {

    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public LogEvent createEvent(LogSchema schema) {
        return new LogEvent(schema);
    }

    public void post(LogEvent event) {
        try {
            Log.i(TAG, event.toJson().toString());
        } catch (JSONException e) {
            Log.e(TAG, "Cannot write the event", e);
        }
    }
}
