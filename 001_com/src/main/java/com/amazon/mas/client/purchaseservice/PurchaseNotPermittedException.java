/*
 * Checked exception carrying the permit that refused a purchase, so PurchaseResponse can build a
 * "NotPermitted:" error from that permit's reason.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.assertion.Assert;

public class PurchaseNotPermittedException extends Exception {

    private final PurchasePermit permit;

    public PurchaseNotPermittedException(PurchasePermit permit) {
        super();
        Assert.notNull("permit", permit);
        this.permit = permit;
    }

    public PurchasePermit getPermit() {
        return this.permit;
    }
}
