package aapi.client;

import aapi.client.impl.AmazonApiClientBuilder;

import java.io.Closeable;

/**
 * The client of the typed API: it makes each session's resources and sends their requests.
 */
public interface AmazonApiClient extends Closeable {

    static AmazonApiClientBuilder builder() {
        return new AmazonApiClientBuilder();
    }

    ApiFactory api(Session session);
}
