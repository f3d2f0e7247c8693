package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Told how a remove-list-items call ended: with its answer, with an error, or cancelled.
 */
public interface RemoveListItemsResponseListener {

    void completed(RemoveListItemsResponse value, ServiceCall call);

    void error(Exception exception, ServiceCall call);

    void cancelled(ServiceCall call);
}
