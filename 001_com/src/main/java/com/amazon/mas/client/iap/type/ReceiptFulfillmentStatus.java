package com.amazon.mas.client.iap.type;

/**
 * How far a receipt has got on its way to the app that bought the item.
 */
public enum ReceiptFulfillmentStatus {
    DELIVERED,
    DELIVERY_ATTEMPTED,
    FULFILLED,
    CANNOT_FULFILL
}
