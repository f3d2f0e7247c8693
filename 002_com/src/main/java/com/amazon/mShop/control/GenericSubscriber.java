package com.amazon.mShop.control;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Base of the callbacks that controllers report their service calls to.
 */
public interface GenericSubscriber {

    /**
     * The service call {@code sender} failed with {@code exception}.
     */
    void onError(Exception exception, ServiceCall sender);
}
