/*
 * Purchase policy that permits every request, returning a permit with reason "default" whatever
 * the request holds.
 */
package com.amazon.mas.client.purchaseservice;

import javax.inject.Inject;

public class DefaultPurchasePolicy implements PurchasePolicy {

    @Inject
    public DefaultPurchasePolicy() {
    }

    @Override
    public PurchasePermit getPermit(PurchaseRequest purchaseRequest) {
        return new PurchasePermit(true, "default");
    }

}
