// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

import java.util.Arrays;
import org.json.JSONArray;

/** Asks for the catalog items of an app by their vendor SKUs. */
public class GetProductsByVendorSkuRequest extends BaseRequest {
    public void setVendorSkuList(String[] values) {
        put("vendorSkus", new JSONArray(Arrays.asList(values)));
    }

    public void setItem(String asin, String version) {
        put("item", product(asin, version));
    }

    public void setFlavor(String value) {
        put("flavor", value);
    }
}
