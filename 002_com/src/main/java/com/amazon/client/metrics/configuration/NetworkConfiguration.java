package com.amazon.client.metrics.configuration;

import java.util.Set;

/**
 * The interface for the network configuration.
 */
public interface NetworkConfiguration {
    /**
     * Get a set of requested network types you wish to use during uploading.
     * 
     * @return A set of requested network types.
     */
    public Set<NetworkType> getNetworkTypes();

    /**
     * Get the transport type you wish to use during uploading.
     * 
     * @return The transport type.
     */
    public TransportType getTransportType();

}
