// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import com.amazon.mas.client.iap.type.Price;

import org.json.JSONException;
import org.json.JSONObject;

/** A request's fields, sent as one JSON object. */
abstract class BaseRequest {
    private final JSONObject json = new JSONObject();

    void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A product (an app or an item) as its ASIN and version. */
    static JSONObject product(String asin, String version) {
        JSONObject product = new JSONObject();
        try {
            product.put("asin", asin);
            product.put("version", version);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return product;
    }

    /** A price as its value and currency code. */
    static JSONObject price(Price price) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", price.getValue().toPlainString());
            json.put("currency", price.getCurrency().getCurrencyCode());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public JSONObject toJson() {
        return json;
    }
}
