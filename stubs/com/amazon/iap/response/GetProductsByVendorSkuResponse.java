// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

import com.amazon.mas.client.iap.type.CatalogItem;

import java.util.Map;

/** The catalog items that were asked for, by vendor SKU. */
public class GetProductsByVendorSkuResponse extends BaseResponse {
    public Map<String, CatalogItem> getSkuToCatalogItemMap() {
        return catalogItems(json.optJSONObject("items"));
    }
}
