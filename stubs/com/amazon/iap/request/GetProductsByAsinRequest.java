// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import java.util.Arrays;
import org.json.JSONArray;

/** Asks for catalog items by their ASINs. */
public class GetProductsByAsinRequest extends BaseRequest {
    public void setAsinList(String[] values) {
        put("asins", new JSONArray(Arrays.asList(values)));
    }

    public void setFlavor(String value) {
        put("flavor", value);
    }
}
