package com.amazon.mls.api;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.core.logcat.LogLevel;
import com.amazon.mls.core.logcat.LogcatProxy;
import com.amazon.mls.core.metrics.InternalMetrics;

/**
 * The entry to the logging library. The service that collects logged events is not part of this program, so
 * the logger checks each event, adds the app's metadata and writes it to the platform log; an event that
 * cannot be checked or written is skipped and counted.
 */
public final class LoggingApi {

    private static final Logger LOGGER = new Logger() {
        @Override
        public void log(final Event event) {
            try {
                if (!event.getValidator().isValid()) {
                    InternalMetrics.logCounter("invalid_event");
                    return;
                }
                event.getMetadataAppender().appendMetadata(
                        ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot());
                LogcatProxy.log(LogLevel.INFO, event.getSerializer().serialize());
            } catch (SkipException e) {
                InternalMetrics.logCounter("skipped_event");
            }
        }
    };

    private LoggingApi() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
