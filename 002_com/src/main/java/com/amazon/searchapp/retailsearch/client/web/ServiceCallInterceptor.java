package com.amazon.searchapp.retailsearch.client.web;

import java.io.IOException;

/**
 * Sees each service call just before it is sent, and may change its parameters.
 */
public interface ServiceCallInterceptor {

    void process(ServiceCall<?> call) throws IOException;
}
