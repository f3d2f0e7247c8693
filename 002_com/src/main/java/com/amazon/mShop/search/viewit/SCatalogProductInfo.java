package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.SCProductInfo;

/**
 * Class to wrap title of an SCProductInfo
 */
public class SCatalogProductInfo {
    private SCProductInfo scProductInfo = null;
    /**
     * Constructor for this
     */
    public SCatalogProductInfo(SCProductInfo scProductInfo) {
        // A null product is allowed here; getTitle then returns null instead of throwing.
        this.scProductInfo = scProductInfo;
    }
    /**
     * @return title string of the wrapped product, or null if there is none
     */
    public String getTitle() {
        return (this.scProductInfo == null ? null : this.scProductInfo.getTitle());
    }
}
