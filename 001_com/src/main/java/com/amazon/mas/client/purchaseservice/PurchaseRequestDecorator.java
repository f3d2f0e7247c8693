package com.amazon.mas.client.purchaseservice;

import org.json.JSONObject;

/**
 * A hook for clients to inject additional or modify metadata to the outgoing purchase request data. 
 *
 */
public interface PurchaseRequestDecorator {

    /**
     * Decorate the purchase request just before it is sent over the wire to
     * the purchase server.
     *
     * @param purchaseRequestJSON
     * @return the updated {@link JSONObject}
     */
    JSONObject decoratePurchaseRequest(JSONObject purchaseRequestJSON);
}
