/*
 * Request decorator that leaves the outgoing purchase JSON as it is, returning the same object it
 * receives.
 */
package com.amazon.mas.client.purchaseservice;

import org.json.JSONObject;

public class DefaultPurchaseRequestDecorator implements PurchaseRequestDecorator {

    @Override
    public JSONObject decoratePurchaseRequest(JSONObject requestData) {
        return requestData;
    }
}
