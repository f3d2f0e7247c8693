/*
 * Builds a Minerva MetricEvent at construction and sends it through the third-party Minerva client
 * when recordEvent runs. The nested builder is the only way to create one. Its internalBuild
 * forwards the event name, sub-event name, duration, client identifier and schema to the private
 * constructor. Compared with the FireOS variant, the event omits the DEVICE_TYPE and
 * MARKETPLACE_ID predefined fields. It otherwise carries the same fixed identifiers, client
 * identifier, occurrence count and optional fields.
 */
package com.amazon.identity.auth.device.metric.minerva.types;

import android.text.TextUtils;

import com.amazon.identity.auth.device.metric.minerva.client.ThirdPartyPlatformMinervaClient;
import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.api.Predefined;

/**
 * Class used to create and record LWA third-party platform Minerva metric events
 */
public final class LWAThirdPartyPlatformMinervaMetricEvent extends MinervaMetricEvent {

    private final MetricEvent mMetricEvent;
    private final MinervaSchema mSchema;

    @Override
    public void recordEvent() {
        // When getInstance still yields null, the event is dropped quietly.
        final AmazonMinerva instance = ThirdPartyPlatformMinervaClient.getInstance();
        if (instance != null) {
            instance.record(mMetricEvent);
        }
    }

    private LWAThirdPartyPlatformMinervaMetricEvent(final String eventName, final String subEventName,
                                                final Double duration, final String clientIdentifier, final MinervaSchema schema) {
        super(eventName, subEventName, duration, clientIdentifier);
        // With no schema given, the default from SchemaConfig is kept.
        mSchema = schema == null ? SchemaConfig.DEFAULT_LWA_METRIC : schema;

        final String domainHash = "xqh0lumc";
        final String schemaHash = "5sjd/2/07330400";

        mMetricEvent = new MetricEvent(domainHash, schemaHash);
        mMetricEvent.addPredefined(Predefined.PLATFORM);
        mMetricEvent.addPredefined(Predefined.BUILD_TYPE);
        mMetricEvent.addPredefined(Predefined.SOFTWARE_VERSION);
        mMetricEvent.addPredefined(Predefined.MODEL);
        mMetricEvent.addPredefined(Predefined.HARDWARE);
        mMetricEvent.addPredefined(Predefined.TIME_ZONE);
        mMetricEvent.addPredefined(Predefined.COUNTRY_OF_RESIDENCE);
        mMetricEvent.addPredefined(Predefined.DEVICE_LANGUAGE);
        // The client identifier here is never the raw empty value, because the base constructor
        // substitutes the package name.
        mMetricEvent.addString(FIELD_CLIENT_IDENTIFIER, this.getClientIdentifier());
        mMetricEvent.addLong(FIELD_OCCURRENCE, 1L);
        // Only non-empty names and a non-null duration become fields, so unset builder values add
        // nothing.
        if (!TextUtils.isEmpty(eventName)) {
            mMetricEvent.addString(FIELD_EVENT_NAME, eventName);
        }
        if (!TextUtils.isEmpty(subEventName)) {
            mMetricEvent.addString(FIELD_SUB_EVENT_NAME, subEventName);
        }
        if (duration != null) {
            mMetricEvent.addDouble(FIELD_DURATION_MS, duration);
        }
    }

    public static class LWAThirdPartyPlatformMinervaMetricEventBuilder extends AbstractMetricBuilder {

        LWAThirdPartyPlatformMinervaMetricEventBuilder() {
        }

        @Override
        protected MinervaMetricEvent internalBuild() {
            // Each call constructs a fresh event from the builder's current values.
            return new LWAThirdPartyPlatformMinervaMetricEvent(mEventName, mSubEventName, mDurationMs, mClientIdentifier, mSchema);
        }
    }
}
