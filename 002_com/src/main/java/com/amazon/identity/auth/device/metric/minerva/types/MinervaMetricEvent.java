/*
 * Base type for Minerva metric events. It keeps the event name, sub-event name, duration and
 * client identifier, and leaves recordEvent to subclasses. Static factory methods hand out
 * builders for the logging, FireOS and third-party event types. Callers chain schema,
 * clientIdentifier, eventName, subEventName and durationMs on a builder, then call build, which
 * delegates to the subclass's internalBuild. Calling recordEvent on the result sends the event.
 */
package com.amazon.identity.auth.device.metric.minerva.types;

import android.text.TextUtils;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Abstract class which is used to create and record MinervaMetricEvents
 */
public abstract class MinervaMetricEvent {

    /**
     * These are the field keys the subclasses use when adding values to their underlying
     * MetricEvent.
     */
    protected static final String FIELD_OCCURRENCE = "occurrence";
    protected static final String FIELD_CLIENT_IDENTIFIER = "client_identifier";
    protected static final String FIELD_EVENT_NAME = "event_name";
    protected static final String FIELD_DURATION_MS = "duration_ms";
    protected static final String FIELD_SUB_EVENT_NAME = "subevent_name";

    private final String mEventName;
    private final String mSubEventName;
    private final Double mDurationMs;
    private final String mClientIdentifier;

    public MinervaMetricEvent(final String eventName, final String subEventName, final Double durationMs, final String clientIdentifier) {
        this.mEventName = eventName;
        this.mSubEventName = subEventName;
        this.mDurationMs = durationMs;
        // An empty or null identifier is replaced by the package name from MAPLog, so subclasses
        // read getClientIdentifier without a check of their own.
        this.mClientIdentifier = TextUtils.isEmpty(clientIdentifier) ? MAPLog.getPackageName() : clientIdentifier;
    }

    /**
     * Each factory call returns a new builder, so values set on one builder do not carry over to
     * another.
     */
    public static PlatformLoggingMetricEvent.PlatformLoggingMetricEventBuilder getLoggingMetricBuilder() {
        return new PlatformLoggingMetricEvent.PlatformLoggingMetricEventBuilder();
    }

    public static LWAFireOSPlatformMinervaMetricEvent.LWAFireOSPlatformMinervaMetricEventBuilder getMAPFireOSMetricBuilder() {
        return new LWAFireOSPlatformMinervaMetricEvent.LWAFireOSPlatformMinervaMetricEventBuilder();
    }

    public static LWAThirdPartyPlatformMinervaMetricEvent.LWAThirdPartyPlatformMinervaMetricEventBuilder getMAPThirdPartyMetricBuilder() {
        return new LWAThirdPartyPlatformMinervaMetricEvent.LWAThirdPartyPlatformMinervaMetricEventBuilder();
    }

    /**
     * Subclasses choose which client receives the event. The LWA variants skip recording when
     * their client is null.
     */
    public abstract void recordEvent();

    public String getClientIdentifier() {
        return mClientIdentifier;
    }

    @Override
    public String toString() {
        return "MinervaMetricEvent{" +
                "eventName='" + mEventName + '\'' +
                ", subEventName='" + mSubEventName + '\'' +
                ", durationMs=" + mDurationMs +
                ", clientIdentifier='" + mClientIdentifier + '\'' +
                '}';
    }

    /**
     * Holds the values set through the fluent setters until build. Each setter returns this
     * builder so calls can be chained, and setting a value twice keeps the last one.
     */
    static abstract class AbstractMetricBuilder<T extends MinervaMetricEvent>
            implements MetricBuilder<T> {
        MinervaSchema mSchema;
        String mClientIdentifier;
        String mEventName;
        String mSubEventName;
        Double mDurationMs;

        /**
         * build adds no checks of its own and returns the internalBuild result. For the LWA
         * builders, that is a newly constructed event each time.
         */
        @Override
        public T build() {
            return internalBuild();
        }

        @Override
        public MetricBuilder<T> schema(final MinervaSchema schema) {
            this.mSchema = schema;
            return this;
        }

        @Override
        public MetricBuilder<T> clientIdentifier(String clientIdentifier) {
            this.mClientIdentifier = clientIdentifier;
            return this;
        }

        @Override
        public MetricBuilder<T> eventName(String eventName) {
            this.mEventName = eventName;
            return this;
        }

        @Override
        public MetricBuilder<T> subEventName(String subEventName) {
            this.mSubEventName = subEventName;
            return this;
        }

        @Override
        public MetricBuilder<T> durationMs(Double durationMs) {
            this.mDurationMs = durationMs;
            return this;
        }

        protected abstract T internalBuild();
    }

    /**
     * The timer accepts any MetricBuilder, so it records through whichever event type the caller's
     * builder produces.
     */
    public interface MetricBuilder<T extends MinervaMetricEvent> {
        T build();

        MetricBuilder<T> schema(final MinervaSchema schema);

        MetricBuilder<T> clientIdentifier(String clientIdentifier);

        MetricBuilder<T> eventName(String eventName);

        MetricBuilder<T> subEventName(String subEventName);

        MetricBuilder<T> durationMs(Double durationMs);
    }
}
