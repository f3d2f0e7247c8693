package com.amazon.mcc.record.android;

import android.util.Log;

import com.amazon.mcc.record.Record;

/**
 * Writes metric records, with the device they were made on, to the Android log under the tag
 * "Record".
 */
public class RecordLogger {

    private static final String TAG = "Record";

    private final DeviceContext deviceContext;

    public RecordLogger(final DeviceContext deviceContext) {
        this.deviceContext = deviceContext;
    }

    public void record(final Record record) {
        Log.i(TAG, record + " on " + deviceContext);
    }

    /** Writes a verbose message of the given source, with the device it was made on. */
    public void v(final String source, final String message) {
        Log.v(TAG, source + ": " + message + " on " + deviceContext);
    }
}
