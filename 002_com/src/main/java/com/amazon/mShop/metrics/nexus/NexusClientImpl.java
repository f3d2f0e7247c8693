/*
 * Single shared client that sends analytics to the logging library in two shapes. logMetric turns
 * a map of string lists into a JSON event, using the message type's schema id and a fixed producer
 * id. log wraps an Avro record under its schema's full name, with a producer id the caller gives.
 * isLoggingEnabled reads the weblab, but neither logging method consults it itself.
 */
package com.amazon.mShop.metrics.nexus;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;
import com.amazon.mbp.api.MBPService;
import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.mls.nexus.avro.AvroNexusEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;

import org.apache.avro.specific.SpecificRecord;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The app's analytics client: messages go to the event logging library, while the app's weblab for
 * analytics logging is in treatment T1.
 */
public final class NexusClientImpl implements NexusClient {

    static final String LOGGING_WEBLAB = "APPNAV_ANDROID_NEXUS_LOGGER_99080";
    static final String PRODUCER_ID = "mshopcoreandroid";
    /**
     * Created when the class loads; with the constructor private, getInstance is the only way to
     * reach it.
     */
    private static final NexusClientImpl INSTANCE = new NexusClientImpl();

    /** Filled by the analytics module's injector. */
    OptionalService<MBPService> mMBPService;

    private NexusClientImpl() {
    }

    public static NexusClientImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLoggingEnabled() {
        // Any treatment other than "T1" turns logging off.
        return "T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithoutTrigger(LOGGING_WEBLAB, "C"));
    }

    @Override
    public void logMetric(final NexusMessageType messageType, final Map<String, List<String>> data) {
        final JSONObject content = new JSONObject();
        try {
            for (final Map.Entry<String, List<String>> field : data.entrySet()) {
                // Each list becomes a JSON array, e.g. key "a" with ["x","y"] gives
                // {"a":["x","y"]}.
                content.put(field.getKey(), new JSONArray(field.getValue()));
            }
        } catch (JSONException e) {
            // org.json raises JSONException when a key is null, which is rethrown here as an
            // unchecked error.
            throw new IllegalArgumentException("Field names must not be null", e);
        }
        LoggingApi.getLogger().log(new JsonEvent(messageType.getSchemaId(), PRODUCER_ID, content));
    }

    @Override
    public void log(final SpecificRecord record, final String producerId) {
        // The schema id is the record schema's namespace plus name, e.g.
        // com.amazon.mShop.metrics.events.core.SignIn.
        LoggingApi.getLogger().log(new AvroNexusEvent(record.getSchema().getFullName(), producerId, record));
    }
}
