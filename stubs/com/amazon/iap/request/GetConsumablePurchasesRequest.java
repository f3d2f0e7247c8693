// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import java.util.Map;
import org.json.JSONObject;

/** Asks for one page of the customer's purchases of an app's consumables. */
public class GetConsumablePurchasesRequest extends BaseRequest {
    public void setSignatureOptions(Map<String, String> signatureOptions) {
        put("signatureOptions", new JSONObject(signatureOptions));
    }

    public void setCursor(String value) {
        put("cursor", value);
    }
}
