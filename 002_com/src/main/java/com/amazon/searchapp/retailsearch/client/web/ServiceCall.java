package com.amazon.searchapp.retailsearch.client.web;

import java.io.IOException;

/**
 * A call to a search web service that answers with a value of type T. The loggers record which
 * call failed by its class.
 */
public interface ServiceCall<T> {

    /**
     * @return the request's parameters; an interceptor may add to them before the call is sent
     */
    CollectionMap<String, String> getParameters();

    /**
     * Sends the request and reads the answer.
     */
    T execute() throws IOException;
}
