package com.amazon.mShop.metrics.nexus;

import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.platform.logging.LogConsumer;
import com.amazon.platform.logging.LogEvent;

/**
 * Logs the platform's events of the generic Nexus schema through the event logging library: the payload names
 * its schema id and the metadata its producer.
 */
public class NexusLogConsumer implements LogConsumer {

    @Override
    public void consume(final LogEvent event) {
        LoggingApi.getLogger().log(new JsonEvent(event.getPayload().optString("schemaId"), event.getMetaData("producer"),
                event.getPayload()));
    }
}
