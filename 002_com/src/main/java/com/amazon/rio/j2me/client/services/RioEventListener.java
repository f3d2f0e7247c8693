package com.amazon.rio.j2me.client.services;

/**
 * Told whether the connection of each call to the shopping service could be made.
 */
public interface RioEventListener {

    void connectionFailed(ServiceCall sc);

    void connectionSucceeded(ServiceCall sc);
}
