package com.amazon.client.metrics.nexus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One upload endpoint of the remote configuration's "endpoints" section: the protocol, host and
 * path that events are posted to.
 */
class EndpointConfiguration {
    private String mProtocol = "https";

    private String mHost;

    private String mPath = "/";

    public EndpointConfiguration() {}

    public void setProtocol(final String protocol) {
        mProtocol = protocol;
    }

    public void setHost(final String host) {
        mHost = host;
    }

    public void setPath(final String path) {
        mPath = path;
    }

    /**
     * @return the endpoint's address
     * @throws MalformedURLException if the protocol is unknown or no host is set
     */
    public URL toURL() throws MalformedURLException {
        if (mHost == null) {
            throw new MalformedURLException("Endpoint configuration has no host");
        }
        return new URL(mProtocol, mHost, mPath);
    }
}
