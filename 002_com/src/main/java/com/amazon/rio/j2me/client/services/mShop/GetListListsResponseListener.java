package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.List;

/**
 * Told how a get-list-lists call ended: with the customer's lists, with an error, or cancelled.
 */
public interface GetListListsResponseListener {

    void completed(List<ListList> value, ServiceCall call);

    void error(Exception exception, ServiceCall call);

    void cancelled(ServiceCall call);
}
