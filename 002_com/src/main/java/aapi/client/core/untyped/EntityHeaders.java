package aapi.client.core.untyped;

import aapi.client.http.Http;

/**
 * The headers that one part of a streamed answer carries with its entity.
 */
public final class EntityHeaders {

    private final Http.Headers headers;

    public EntityHeaders(Http.Headers headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
