package com.amazon.mShop.control.item;

import com.amazon.rio.j2me.client.services.mShop.BasicProductInfo;

/**
 * Implementations need supply only getBasicProduct; this interface declares nothing else.
 */
public interface Product {

    /**
     * Returns the basic product info associated with this product.
     */
    BasicProductInfo getBasicProduct();
}
