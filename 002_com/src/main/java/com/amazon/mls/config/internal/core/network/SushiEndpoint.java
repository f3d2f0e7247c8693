package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.net.MalformedURLException;
import java.net.URL;

public enum SushiEndpoint {
    NA("events-na.example", "na"),
    EU("events-eu.example", "eu"),
    FE("events-fe.example", "fe"),
    CN("events-cn.example", "cn");

    private final String endpoint;
    private final String region;

    SushiEndpoint(final String endPoint, final String region) {
        this.endpoint = endPoint;
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * @param path path for the sushi pipeline
     * @return a URL for the endpoint
     * @throws MalformedURLException
     */
    public URL getURL(final String path) throws MalformedURLException {
        return new URL("https", endpoint, 443, "/1/events/" + path);
    }

    /**
     * @param region region to be derived from
     * @return the Endpoint which Sushi uses.
     */
    public static SushiEndpoint getEndpointFromRegion(final Region region) {
        // A null region throws NullPointerException from the switch. The default covers only a
        // constant that has no case here.
        switch (region) {
            case NA:
                return NA;
            case EU:
                return EU;
            case FE:
                return FE;
            case CN:
                return CN;
            default:
                return NA;
        }
    }
}
