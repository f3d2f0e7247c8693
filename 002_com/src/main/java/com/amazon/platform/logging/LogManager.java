package com.amazon.platform.logging;

import android.util.Log;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;

import org.json.JSONException;

/**
 * Creates events and posts them: each posted event is written to the platform log as JSON and handed to the
 * consumers registered for its schema.
 */
public final class LogManager {

    /** The extension point of the {@link LogConsumer}s. */
    public static final String CONSUMER_POINT = "com.amazon.platform.core.logging.consumer";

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
        for (final ConfigurationElement consumer : RegistryFactory.getRegistry().getConfigurationElementsFor(CONSUMER_POINT)) {
            if (event.getSchema().getUrn().equals(consumer.getAttribute("schema"))) {
                try {
                    ((LogConsumer) consumer.createExecutableExtension("class")).consume(event);
                } catch (ExtensionException e) {
                    Log.e(TAG, "Cannot create the consumer " + consumer.getAttribute("class"), e);
                }
            }
        }
    }
}
