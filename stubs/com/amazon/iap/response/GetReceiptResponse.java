// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.ServerReceipt;

/** The receipt of an order, or none while the order is processed. */
public class GetReceiptResponse extends BaseResponse {
    public ServerReceipt getReceipt() {
        return receipt(json.optJSONObject("receipt"));
    }
}
