/*
 * Supplies the default schema that LWA metric events use when none is set.
 */
package com.amazon.identity.auth.device.metric.minerva.types;

public final class SchemaConfig {

    public static final MinervaSchema DEFAULT_LWA_METRIC = new DefaultLWAMetric();

    static class DefaultLWAMetric implements MinervaSchema {
    }

}
