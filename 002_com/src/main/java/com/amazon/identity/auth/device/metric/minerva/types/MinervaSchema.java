package com.amazon.identity.auth.device.metric.minerva.types;

/**
 * The schema a Minerva metric event is recorded under; {@link SchemaConfig#DEFAULT_LWA_METRIC} when
 * none is given.
 */
public interface MinervaSchema {
}
