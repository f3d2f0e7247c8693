package com.amazon.mas.client.iap.catalog;

import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;

import java.util.List;
import java.util.Map;

/**
 * Defines operations to fetch and cache catalog items.
 * 
 *
 */
public interface CatalogManager {
    /**
     * Returns the catalog items for the specified skus. The parent ASIN
     * parameter is required.
     * 
     * @param parentAsin
     *            the ASIN and version of the item from which the caller was
     *            launched.
     * @param skus
     *            the skus that identify the requested items.
     * @param flavor
     *            the desired flavor of catalog item to return.
     * @param bypassCache
     *            true if cache should not be used; false otherwise.
     * @return a map of sku to returned catalog item.
     * @throws CatalogRequestException
     *             if the catalog request failed for any reason.
     */
    Map<String, CatalogItem> getItems(ProductIdentifier parentAsin, List<String> skus, Flavor flavor, boolean bypassCache)
            throws CatalogRequestException;

    /**
     * Returns the catalog items for the specified asins.
     * 
     * @param asins
     *            the asins that identify the requested items.
     * @param flavor
     *            the desired flavor of catalog item to return.
     * @param bypassCache
     *            true if cache should not be used; false otherwise.
     * @return a map of asin to returned catalog item.
     * @throws CatalogRequestException
     *             if the catalog request failed for any reason.
     */
    Map<String, CatalogItem> getItems(List<String> asins, Flavor flavor, boolean bypassCache)
            throws CatalogRequestException;

}
