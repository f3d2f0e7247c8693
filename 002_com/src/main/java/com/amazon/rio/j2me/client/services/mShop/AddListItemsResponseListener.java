package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Told how an add-list-items call ended: with the added entries, with an error, or cancelled.
 */
public interface AddListItemsResponseListener {

    void completed(AddListItemsResponse value, ServiceCall call);

    void error(Exception exception, ServiceCall call);

    void cancelled(ServiceCall call);
}
