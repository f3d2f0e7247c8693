// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.ServerReceipt;

/** The outcome of an order; the stand-in's "NOT_BOUGHT" status names no order. */
public class PurchaseResponse extends BaseResponse {
    public String getOrderStatus() {
        return string(json, "status");
    }

    public String getFulfillmentStatus() {
        return string(json, "fulfillmentStatus");
    }

    public String getOrderId() {
        return string(json, "orderId");
    }

    public ServerReceipt getReceipt() {
        return receipt(json.optJSONObject("receipt"));
    }

    public String getErrorMessage() {
        return string(json, "errorMessage");
    }

    public String getDisplayMessageKey() {
        return string(json, "displayMessageKey");
    }
}
