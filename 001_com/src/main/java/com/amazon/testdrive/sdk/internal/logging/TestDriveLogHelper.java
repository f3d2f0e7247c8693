package com.amazon.testdrive.sdk.internal.logging;

import android.util.Log;

import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.controller.TestDriveApplication;
import com.amazon.testdrive.sdk.internal.controller.TestDriveService;
import com.amazonaws.services.testdrive.model.logValuesRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers key/value pairs and sends them to the test drive service in one logValues call, when
 * the service asks for messages of this helper's level.
 */
public class TestDriveLogHelper {
    private final LoggingLevel level;
    private final Stage stage;
    private JSONObject values = new JSONObject();

    public TestDriveLogHelper(LoggingLevel level, Stage stage) {
        this.level = level;
        this.stage = stage;
    }

    public synchronized void add(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            Log.w("TestDriveLogHelper", "Value not logged: " + key, e);
        }
    }

    /** Sends what was added since the last call, on a thread of its own, and starts a new set. */
    public void log() {
        final JSONObject sent;
        synchronized (this) {
            sent = values;
            values = new JSONObject();
        }
        TestDriveService service = TestDriveApplication.getTestDriveService();
        if (sent.length() == 0 || service == null || level.compareTo(service.getLoggingLevel()) < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TestDriveApplication.getObjectFactory().getTestDriveServiceClient(stage)
                            .logValues(new logValuesRequest().withKeysValues(sent.toString()));
                } catch (RuntimeException e) {
                    Log.w("TestDriveLogHelper", "logValues failed", e);
                }
            }
        }).start();
    }
}
