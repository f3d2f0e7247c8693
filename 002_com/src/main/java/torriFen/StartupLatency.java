/*
 * Defines one startup-latency metrics record: an Avro schema of 31 fields, an instance whose
 * values AvroRecord stores in an array indexed by field position, and a Builder that fills those
 * values by field name. The Builder creates its record when the Builder itself is made. Each
 * setter finds the named field's position through AvroRecord.set, and build hands back that same
 * record.
 */
package torriFen;

import org.apache.avro.Schema;

import java.util.List;

/**
 * The latency of one start of the app, with its timed steps and the weblabs it used, as it is
 * sent to the metrics service.
 */
public class StartupLatency extends AvroRecord {

    /**
     * Parsed once, when the class is initialized, from JSON text that inlines the Weblab and
     * TimingEvent schemas through their string forms, so those classes are initialized first. The
     * order of the fields sets their positions: timestamp is 0, latency 27 and requestId 30, so
     * the value array has 31 slots. No field allows null, and an Avro writer rejects a null in
     * them, so every field must be set before the record is written.
     */
    public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"StartupLatency\",\"namespace\":\"torriFen\",\"fields\":["
            + "{\"name\":\"timestamp\",\"type\":\"string\"},{\"name\":\"producerId\",\"type\":\"string\"},{\"name\":\"messageId\",\"type\":\"string\"},"
            + "{\"name\":\"appVersion\",\"type\":\"string\"},{\"name\":\"buildNumber\",\"type\":\"string\"},{\"name\":\"deviceModel\",\"type\":\"string\"},"
            + "{\"name\":\"marketplace\",\"type\":\"string\"},{\"name\":\"osVersion\",\"type\":\"string\"},{\"name\":\"sessionId\",\"type\":\"string\"},"
            + "{\"name\":\"startTime\",\"type\":\"long\"},{\"name\":\"launchType\",\"type\":\"string\"},{\"name\":\"startType\",\"type\":\"string\"},"
            + "{\"name\":\"startMode\",\"type\":\"string\"},{\"name\":\"networkType\",\"type\":\"string\"},{\"name\":\"displayedFeature\",\"type\":\"string\"},"
            + "{\"name\":\"page\",\"type\":\"string\"},{\"name\":\"webViewVersion\",\"type\":\"string\"},{\"name\":\"isSignedIn\",\"type\":\"boolean\"},"
            + "{\"name\":\"isPrime\",\"type\":\"boolean\"},{\"name\":\"isPrimeEligible\",\"type\":\"boolean\"},{\"name\":\"primeFunnelUrl\",\"type\":\"string\"},"
            + "{\"name\":\"googlePlayVersion\",\"type\":\"int\"},{\"name\":\"availableProcessors\",\"type\":\"int\"},{\"name\":\"totalDeviceMemory\",\"type\":\"long\"},"
            + "{\"name\":\"appMemoryUsage\",\"type\":\"long\"},{\"name\":\"numberOfThreads\",\"type\":\"int\"},{\"name\":\"startupComponent\",\"type\":\"string\"},"
            + "{\"name\":\"latency\",\"type\":\"int\"},{\"name\":\"weblabs\",\"type\":{\"type\":\"array\",\"items\":" + Weblab.SCHEMA$ + "}},{\"name\":\"events\",\"type\":{\"type\":\"array\",\"items\":" + TimingEvent.SCHEMA$ + "}},"
            + "{\"name\":\"requestId\",\"type\":\"string\"}"
            + "]}");

    /**
     * AvroRecord sizes its value array by calling this during construction, so it must rely only
     * on the static schema, as it does.
     */
    @Override
    public Schema getSchema() {
        return SCHEMA$;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Holds a single record from its creation. build returns that record rather than a copy, so
     * setters called after build change the returned record, and building twice gives the same
     * object.
     */
    public static class Builder {
        private final StartupLatency mRecord = new StartupLatency();

        public Builder setTimestamp(final String value) {
            // set looks up the name in SCHEMA$ and throws IllegalArgumentException when the name
            // is absent. For example, setLatency(350) finds latency at position 27 and stores 350
            // in slot 27.
            mRecord.set("timestamp", value);
            return this;
        }

        public Builder setProducerId(final String value) {
            mRecord.set("producerId", value);
            return this;
        }

        public Builder setMessageId(final String value) {
            mRecord.set("messageId", value);
            return this;
        }

        public Builder setAppVersion(final String value) {
            mRecord.set("appVersion", value);
            return this;
        }

        public Builder setBuildNumber(final String value) {
            mRecord.set("buildNumber", value);
            return this;
        }

        public Builder setDeviceModel(final String value) {
            mRecord.set("deviceModel", value);
            return this;
        }

        public Builder setMarketplace(final String value) {
            mRecord.set("marketplace", value);
            return this;
        }

        public Builder setOsVersion(final String value) {
            mRecord.set("osVersion", value);
            return this;
        }

        public Builder setSessionId(final String value) {
            mRecord.set("sessionId", value);
            return this;
        }

        /**
         * Primitive values are boxed to Long, Integer or Boolean, the Java forms Avro uses for
         * long, int and boolean fields.
         */
        public Builder setStartTime(final long value) {
            mRecord.set("startTime", value);
            return this;
        }

        public Builder setLaunchType(final String value) {
            mRecord.set("launchType", value);
            return this;
        }

        public Builder setStartType(final String value) {
            mRecord.set("startType", value);
            return this;
        }

        public Builder setStartMode(final String value) {
            mRecord.set("startMode", value);
            return this;
        }

        public Builder setNetworkType(final String value) {
            mRecord.set("networkType", value);
            return this;
        }

        public Builder setDisplayedFeature(final String value) {
            mRecord.set("displayedFeature", value);
            return this;
        }

        public Builder setPage(final String value) {
            mRecord.set("page", value);
            return this;
        }

        public Builder setWebViewVersion(final String value) {
            mRecord.set("webViewVersion", value);
            return this;
        }

        public Builder setIsSignedIn(final boolean value) {
            mRecord.set("isSignedIn", value);
            return this;
        }

        public Builder setIsPrime(final boolean value) {
            mRecord.set("isPrime", value);
            return this;
        }

        public Builder setIsPrimeEligible(final boolean value) {
            mRecord.set("isPrimeEligible", value);
            return this;
        }

        public Builder setPrimeFunnelUrl(final String value) {
            mRecord.set("primeFunnelUrl", value);
            return this;
        }

        public Builder setGooglePlayVersion(final int value) {
            mRecord.set("googlePlayVersion", value);
            return this;
        }

        public Builder setAvailableProcessors(final int value) {
            mRecord.set("availableProcessors", value);
            return this;
        }

        public Builder setTotalDeviceMemory(final long value) {
            mRecord.set("totalDeviceMemory", value);
            return this;
        }

        public Builder setAppMemoryUsage(final long value) {
            mRecord.set("appMemoryUsage", value);
            return this;
        }

        public Builder setNumberOfThreads(final int value) {
            mRecord.set("numberOfThreads", value);
            return this;
        }

        public Builder setStartupComponent(final String value) {
            mRecord.set("startupComponent", value);
            return this;
        }

        public Builder setLatency(final int value) {
            mRecord.set("latency", value);
            return this;
        }

        /**
         * The list is stored as given, not copied, so later changes to it show in the record. Its
         * items should be Weblab records that fit the inlined schema.
         */
        public Builder setWeblabs(final List<Weblab> value) {
            mRecord.set("weblabs", value);
            return this;
        }

        /**
         * As with weblabs, the TimingEvent list is kept by reference.
         */
        public Builder setEvents(final List<TimingEvent> value) {
            mRecord.set("events", value);
            return this;
        }

        public Builder setRequestId(final String value) {
            mRecord.set("requestId", value);
            return this;
        }

        /**
         * Nothing checks that every field was set; a field left out stays null in the array.
         */
        public StartupLatency build() {
            return mRecord;
        }
    }
}
