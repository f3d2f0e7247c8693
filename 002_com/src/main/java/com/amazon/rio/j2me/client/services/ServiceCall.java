package com.amazon.rio.j2me.client.services;

/**
 * A call made to the shopping service.
 */
public interface ServiceCall {

    /**
     * @return the name of the service method called
     */
    String getMethod();
}
