package com.amazon.mas.client.metrics.initialization;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings of the app store client's metrics: how long a click stream session id stays valid
 * after its last use.
 */
@Singleton
public class MetricConfig {

    /** Thirty minutes, the lifespan that ClickStreamSessionManager's comments count with. */
    static final long SESSION_LIFE_SPAN_MILLIS = 30L * 60L * 1000L;

    @Inject
    public MetricConfig() {
    }

    public long getSessionLifeSpan() {
        return SESSION_LIFE_SPAN_MILLIS;
    }
}
