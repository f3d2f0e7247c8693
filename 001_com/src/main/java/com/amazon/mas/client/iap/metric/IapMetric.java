package com.amazon.mas.client.iap.metric;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One IAP metric as recorded, made by {@link IapMetricBuilder#create()}: the values that were set
 * on the builder, by name, in the order they were first set.
 */
public final class IapMetric {

    private final Map<String, Object> attributes;

    IapMetric(final Map<String, Object> attributes) {
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(attributes));
    }

    /** The metric's values by name, such as "requestId", "type" or "errorMessage". */
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
