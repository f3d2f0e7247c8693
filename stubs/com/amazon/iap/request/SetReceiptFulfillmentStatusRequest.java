// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;

/** Tells the service how far a receipt was delivered. */
public class SetReceiptFulfillmentStatusRequest extends BaseRequest {
    public void setReceiptId(String value) {
        put("receiptId", value);
    }

    public void setReceiptFulfillmentStatus(ReceiptFulfillmentStatus status) {
        put("fulfillmentStatus", status.name());
    }
}
