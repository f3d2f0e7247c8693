/*
 * Holds one process-wide EventMetadata, created with the class. Values put into it appear in the
 * snapshot that LoggingApi takes for each event logged afterwards.
 */
package com.amazon.mls.config;

import com.amazon.mls.config.metadata.EventMetadata;

/**
 * The logging library's configuration.
 */
public final class ConfigurationApi {

    private static final ConfigurationApi INSTANCE = new ConfigurationApi();

    private final EventMetadata mEventMetadata = new EventMetadata();

    private ConfigurationApi() {
    }

    public static ConfigurationApi getInstance() {
        return INSTANCE;
    }

    public EventMetadata getEventMetadata() {
        return mEventMetadata;
    }
}
