/*
 * Checked exception that carries an IapPurchaseResults, which a catcher reads back through
 * getPurchaseResults.
 */
package com.amazon.mas.client.iap.service;

import com.amazon.mas.client.iap.order.IapPurchaseResults;

public class PurchaseException extends Exception {
    final IapPurchaseResults results;
    public PurchaseException(IapPurchaseResults results) {
        this.results = results;

    }
    
    public IapPurchaseResults getPurchaseResults() {
        return results;
    }
}
