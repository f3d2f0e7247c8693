package com.amazon.mobile.ssnap.modules.metrics.components;

import java.util.Map;

/**
 * Configuration for metrics sink
 */
public abstract class MetricsSinkConfiguration {
    /**
     * Boolean value indicating whether default attributes should be merged to
     * attributes passed to recordCounter/recordDuration/recordEvent
     * {@link com.amazon.mobile.ssnap.modules.metrics.reactnative.RNConfigurableMetricsSink}
     */
    public final static String INCLUDE_DEFAULT_ATTRIBUTES_KEY = "IncludeDefaultAttributes";

    /**
     * The map is stored as passed, not copied, so later changes to it show through every getter.
     */
    private final Map<String, String> mConfiguration;
    private boolean includeDefaultAttributes;

    public MetricsSinkConfiguration(Map<String, String> configuration) {
        mConfiguration = configuration;

        // A null map throws NullPointerException here.
        String includeDefaultAttributesStr = configuration.get(INCLUDE_DEFAULT_ATTRIBUTES_KEY);
        // An absent key means true. A present value counts as true only if it equals "true",
        // ignoring case, so "yes" gives false.
        if (includeDefaultAttributesStr != null) {
            includeDefaultAttributes = Boolean.parseBoolean(includeDefaultAttributesStr);
        } else {
            includeDefaultAttributes = true;
        }
    }

    /**
     * Get a map of configurations
     */
    public Map<String, String> getConfiguration() {
        return mConfiguration;
    }

    /**
     * Whether default attributes should be merged to attributes passed to recordCounter/recordDuration/recordEvent.
     */
    public boolean getIncludeDefaultAttributes() {
        return includeDefaultAttributes;
    }

    /**
     * Validate configuration
     *
     * @throws InvalidConfigurationException if this configuration is invalid
     */
    public abstract void validate() throws InvalidConfigurationException;
}
