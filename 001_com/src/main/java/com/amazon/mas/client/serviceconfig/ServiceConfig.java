package com.amazon.mas.client.serviceconfig;

import java.net.URI;

/**
 * How the client calls one service, or one operation of it: the address, the timeout, and how
 * often (with what random spread) a recurring call is made.
 */
public class ServiceConfig {
    private final URI serviceURI;
    private final long timeoutMillis;
    private final long pollIntervalMillis;
    private final long pollJitterMillis;

    public ServiceConfig(final URI serviceURI, final long timeoutMillis, final long pollIntervalMillis,
                         final long pollJitterMillis) {
        this.serviceURI = serviceURI;
        this.timeoutMillis = timeoutMillis;
        this.pollIntervalMillis = pollIntervalMillis;
        this.pollJitterMillis = pollJitterMillis;
    }

    public URI getServiceURI() {
        return serviceURI;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public long getPollJitterMillis() {
        return pollJitterMillis;
    }
}
