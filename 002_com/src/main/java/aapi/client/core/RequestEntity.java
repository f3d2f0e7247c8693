package aapi.client.core;

import aapi.client.io.QueryParams;

/**
 * What a request sends: a body, and for the reading verbs the query parameters it adds.
 */
public interface RequestEntity {

    byte[] getBytes();

    /** Adds the entity's query parameters; an entity sent as a body has none. */
    default void $writeQueryParams(QueryParams.Builder queryParams) {
    }
}
