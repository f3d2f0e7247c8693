// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import java.util.Map;
import org.json.JSONObject;

/** Asks for the receipt of an order. */
public class GetReceiptRequest extends BaseRequest {
    public void setOrderId(String value) {
        put("orderId", value);
    }

    public void setRequestId(String value) {
        put("requestId", value);
    }

    public void setAppId(String asin, String version) {
        put("appId", product(asin, version));
    }

    public void setProductId(String asin, String version) {
        put("productId", product(asin, version));
    }

    public void setSignatureOptions(Map<String, String> signatureOptions) {
        put("signatureOptions", new JSONObject(signatureOptions));
    }

    public void setItemType(String value) {
        put("itemType", value);
    }
}
