package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Told how a create-list call ended: with the new list, with an error, or cancelled.
 */
public interface CreateListResponseListener {

    void completed(CreateListResponse value, ServiceCall call);

    void error(Exception exception, ServiceCall call);

    void cancelled(ServiceCall call);
}
