package com.amazon.mShop.search.viewit.common;

import java.util.List;

/**
 *  Interface for a product lookup. Implementations may handle lookups in different ways.
 */
public interface ProductLookupInteractor
{
    /**
     * scannedCodes holds ASINs for the MShop lookup and UCSKUs for the PISA lookup.
     */
    public void startProductLookup(List<String> scannedCodes, String clickStreamOrigin, ProductLookupResultsListener resultListener, String vsQueryId);
}
