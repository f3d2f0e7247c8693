// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Orders an in-app item; the stand-in service answers that it was not bought. */
public class PurchaseRequest extends BaseRequest {
    public void setItem(ProductIdentifier id) {
        put("item", product(id.getAsin(), id.getVersion()));
    }

    public void setRequestId(String value) {
        put("requestId", value);
    }

    public void setPrice(Price price) {
        put("price", price(price));
    }

    public void setAttributionTag(String value) {
        put("attributionTag", value);
    }

    public void setPaymentInstrumentIdentifier(String type, String id) {
        try {
            put("paymentInstrument", new JSONObject().put("type", type).put("id", id));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setSignatureOptions(Map<String, String> signatureOptions) {
        put("signatureOptions", new JSONObject(signatureOptions));
    }

    public void setZeroesPaymentActive(boolean value) {
        put("zeroesPaymentActive", value);
    }
}
