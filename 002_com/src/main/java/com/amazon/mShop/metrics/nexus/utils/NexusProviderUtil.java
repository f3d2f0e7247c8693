/*
 * Wraps the shared analytics client instance in a Guava Optional, for callers that expect the
 * client as an optional value.
 */
package com.amazon.mShop.metrics.nexus.utils;

import com.amazon.mShop.metrics.nexus.NexusClientImpl;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.google.common.base.Optional;

/**
 * Gives the analytics client.
 */
public final class NexusProviderUtil {

    private NexusProviderUtil() {
    }

    public static Optional<NexusClient> getOptionalNexusClientInstance() {
        // Optional.of never yields an absent value.
        return Optional.<NexusClient>of(NexusClientImpl.getInstance());
    }
}
