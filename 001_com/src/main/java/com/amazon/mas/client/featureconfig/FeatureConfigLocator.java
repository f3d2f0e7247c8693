package com.amazon.mas.client.featureconfig;

import org.json.JSONObject;

/**
 * A simple abstraction to access feature configuration data
 */
public abstract class FeatureConfigLocator {
    /**
     * Lookup contract. reset and refresh are protected, so only this package and subclasses change
     * the stored data.
     */
    public abstract FeatureConfig getFeatureConfig(String featureName);

    public abstract boolean isEmpty();

    protected abstract void reset();

    protected abstract void refresh(final JSONObject data);
}
