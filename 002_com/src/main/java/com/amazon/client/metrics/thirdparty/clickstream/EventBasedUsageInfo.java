/*
 * Holds a fixed description of a clickstream action, filled in on the nested builder and frozen by
 * build. Builder setters can be called in any order and repeated, with the last value winning,
 * while keys add up across withKeys calls. Anything never set stays null in the built object.
 */
package com.amazon.client.metrics.thirdparty.clickstream;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution of a clickstream event to an action on a named prefix, suffix and type, with free keys.
 */
public final class EventBasedUsageInfo {

    /**
     * What the customer did.
     */
    public enum ACTION {
        /**
         * This ACTION has four values and shares none with the VIEW and CLICK of the other
         * clickstream package's ACTION.
         */
        INTENTION,
        DISCOVERY,
        TRANSACTION,
        CONSUMPTION
    }

    private final String mPrefix;
    private final String mSuffix;
    private final String mType;
    private final ACTION mAction;
    private final Map<String, String> mKeys;

    private EventBasedUsageInfo(EventBasedUsageInfoBuilder builder) {
        mPrefix = builder.mPrefix;
        mSuffix = builder.mSuffix;
        mType = builder.mType;
        mAction = builder.mAction;
        // Copies the builder's keys, so objects already built do not change when the same builder
        // receives more keys.
        mKeys = new HashMap<String, String>(builder.mKeys);
    }

    @Override
    public String toString() {
        return "prefix=" + mPrefix + ";suffix=" + mSuffix + ";type=" + mType + ";action=" + mAction + ";keys=" + mKeys;
    }

    /**
     * Builds an {@link EventBasedUsageInfo}.
     */
    public static final class EventBasedUsageInfoBuilder {
        private String mPrefix;
        private String mSuffix;
        private String mType;
        private ACTION mAction;
        private final Map<String, String> mKeys = new HashMap<String, String>();

        public EventBasedUsageInfoBuilder withPrefix(String prefix) {
            mPrefix = prefix;
            return this;
        }

        public EventBasedUsageInfoBuilder withSuffix(String suffix) {
            mSuffix = suffix;
            return this;
        }

        public EventBasedUsageInfoBuilder withType(String type) {
            mType = type;
            return this;
        }

        public EventBasedUsageInfoBuilder withAction(ACTION action) {
            mAction = action;
            return this;
        }

        public EventBasedUsageInfoBuilder withKeys(Map<String, String> keys) {
            // Merges rather than replaces: a repeated key takes the new value, and a null map
            // leaves the keys as they were.
            if (keys != null) {
                mKeys.putAll(keys);
            }
            return this;
        }

        public EventBasedUsageInfo build() {
            return new EventBasedUsageInfo(this);
        }
    }
}
