package com.amazon.mas.client.iap.physical.order;

import com.amazon.mas.client.iap.order.PurchaseRequestInfo;

/**
 * A request to buy a physical item through an app.
 */
public class PhysicalPurchaseRequestInfo extends PurchaseRequestInfo {

    private static final long serialVersionUID = 1L;
}
