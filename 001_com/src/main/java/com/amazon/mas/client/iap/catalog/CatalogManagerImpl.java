/*
 * Serves catalog lookups by SKU or by ASIN through one shared path that first answers from a cache
 * and then fetches only the misses from the IAP service. The two public getItems methods each pick
 * a CatalogOperation strategy, and the private getItems handles the cache reads. Each strategy
 * performs the remote request and writes the returned items back into the cache. The cache is tied
 * to the account's preferred marketplace: when a request sees that it changed, it clears the cache
 * and goes to the service.
 */
package com.amazon.mas.client.iap.catalog;

import com.amazon.iap.IAP;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetProductsByVendorSkuRequest;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetProductsByVendorSkuResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the catalog operations.
 * 
 */
public class CatalogManagerImpl implements CatalogManager {

    private static final Logger LOG = IapLogger.getLogger(CatalogManagerImpl.class);

    private final IAP service;
    private final Cache cache;
    /**
     * accounts is not null-checked but is dereferenced by getPfm during construction, so it must
     * be supplied.
     */
    private final AccountSummaryProvider accounts;

    /**
     * Preferred marketplace for this catalog instance
     */
    private String prevPfm;

    /**
     * Constructs CatalogManagerImpl instance.
     * 
     * @param service
     *            used to interact with the IAP web service.
     */
    public CatalogManagerImpl(IAP service, Cache cache, AccountSummaryProvider accounts) {
        if (service == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "iapServiceClient"));
        }

        if (cache == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "cache"));
        }

        this.service = service;
        this.cache = cache;
        this.accounts = accounts;
        // Recording the marketplace at construction lets the first request detect whether it has
        // changed since then.
        this.prevPfm = getPfm();
    }

    @Override
    public Map<String, CatalogItem> getItems(ProductIdentifier app, List<String> skus, Flavor flavor,
            final boolean bypassCache) throws CatalogRequestException {
        return getItems(new GetProductsByVendorSku(), app, skus, flavor, bypassCache);
    }

    @Override
    public Map<String, CatalogItem> getItems(List<String> asins, Flavor flavor, final boolean bypassCache)
            throws CatalogRequestException {
        // ASIN lookups carry no parent app, so their cache keys use the bare ASIN.
        return getItems(new GetProductsByAsin(), null, asins, flavor, bypassCache);
    }

    private Map<String, CatalogItem> getItems(CatalogOperation op, ProductIdentifier app, List<String> itemIds,
            Flavor flavor, boolean bypassCache) throws CatalogRequestException {
        Map<String, CatalogItem> catalogItems;

        if (itemIds != null && !itemIds.isEmpty()) {
            catalogItems = new HashMap<String, CatalogItem>(itemIds.size() * 2);
            List<String> missingIds = new ArrayList<String>();

            // verify the cache is still valid
            String pfm = getPfm();
            // A null marketplace always counts as a change, so while no account is prepared every
            // call clears the cache and goes to the service.
            if (pfm == null || !pfm.equals(prevPfm)) {
                // cleanup the cache 
                cache.cleanup();
                prevPfm = pfm;
                // Items cached under the old marketplace may not match the new one, so none are
                // read from the cache on this call.
                bypassCache = true;
            }

            if (!bypassCache) {
                for (String id : itemIds) {
                    KeyBuilder keyBuilder = new KeyBuilder();
                    keyBuilder.withFlavor(flavor);
                    if (app == null) {
                        keyBuilder.withIdentifier(id);
                    } else {
                        // SKU keys include the parent app's ASIN, matching the second key written
                        // by GetProductsByVendorSku.
                        keyBuilder.withIdentifier(id, app);
                    }
                    String key = keyBuilder.build();
                    CatalogItem item = (CatalogItem) cache.get(key);
                    if (item != null) {
                        catalogItems.put(id, item);
                    } else {
                        missingIds.add(id);
                    }
                }
            } else {
                missingIds.addAll(itemIds);
            }

            LOG.v("Cache Misses : " + missingIds);

            // When every id was found in the cache no service call is made; otherwise the fetched
            // items are merged into the map alongside the cache hits.
            if (!missingIds.isEmpty()) {
                try {
                    catalogItems.putAll(op.getItems(app, missingIds, flavor));
                } catch (ServiceException e) {
                    throw new CatalogRequestException(e);
                }
            }
        } else {
            // Null or empty id lists return an immutable empty map without touching the cache or
            // the service.
            catalogItems = Collections.emptyMap();
        }

        return catalogItems;
    }

    private String getPfm() {
        // Yields null when the account provider does not report the account as prepared.
        return accounts.isAccountPrepared(null) ? accounts.getAccountSummary().getPreferredMarketplace() : null;
    }

    private interface CatalogOperation {
        Map<String, CatalogItem> getItems(ProductIdentifier app, List<String> itemIds, Flavor flavor)
                throws ServiceException;
    }

    private class GetProductsByVendorSku implements CatalogOperation {
        @Override
        public Map<String, com.amazon.mas.client.iap.type.CatalogItem> getItems(ProductIdentifier app,
                List<String> skus, Flavor flavor) throws ServiceException {
            GetProductsByVendorSkuRequest request = new GetProductsByVendorSkuRequest();
            request.setVendorSkuList(skus.toArray(new String[skus.size()]));
            // The SKU path dereferences app, so SKU lookups need a non-null parent
            // ProductIdentifier.
            request.setItem(app.getAsin(), app.getVersion());
            request.setFlavor(flavor.toString());

            GetProductsByVendorSkuResponse response = service.getProductsByVendorSku(request);
            Map<String, CatalogItem> items = response.getSkuToCatalogItemMap();

            // Cache the item
            for (com.amazon.mas.client.iap.type.CatalogItem item : items.values()) {
                // Each fetched item is cached under both its ASIN key and its app-scoped SKU key,
                // so a later ASIN lookup can be served from items first fetched by SKU.
                cache.put(new KeyBuilder().withFlavor(flavor).withIdentifier(item.getId().getAsin()).build(),
                        item);
                cache.put(new KeyBuilder().withFlavor(flavor).withIdentifier(item.getVendorSku(), app).build(),
                        item);
            }
            return items;
        }

    }

    private class GetProductsByAsin implements CatalogOperation {
        @Override
        public Map<String, com.amazon.mas.client.iap.type.CatalogItem> getItems(ProductIdentifier app,
                List<String> asins, Flavor flavor) throws ServiceException {
            GetProductsByAsinRequest request = new GetProductsByAsinRequest();
            request.setAsinList(asins.toArray(new String[asins.size()]));
            request.setFlavor(flavor.toString());

            GetProductsByAsinResponse response = service.getProductsByAsin(request);
            Map<String, CatalogItem> items = response.getAsinToCatalogItemMap();

            // Cache the item
            for (com.amazon.mas.client.iap.type.CatalogItem item : items.values()) {
                // ASIN results are cached only under the ASIN key, since no parent app is known
                // here to build a SKU key.
                String key = new KeyBuilder().withFlavor(flavor).withIdentifier(item.getId().getAsin()).build();
                cache.put(key, item);
            }

            return items;
        }
    }
}
