package com.amazon.mShop.assetscache;

import android.util.LruCache;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.assetscache.api.AssetsCache;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/**
 * AssetsCache implementation that keeps public assets (JS, CSS) requested from DP pages in an LRU cache,
 * keyed by request URL, and fetches them from the network on a miss.
 */
@Keep
public class AssetsCacheImpl implements AssetsCache {
    // Assets cached for each weblab treatment.
    private Map<String, List<Asset>> cachedAssetsByTreatment = ImmutableMap.of("T1", ImmutableList.of(), "T2",
            ImmutableList.of(new Asset("AmazonUI", ImmutableList.of(AssetType.JS)),
                    new Asset("AmazonUIjQuery", ImmutableList.of(AssetType.JS)),
                    new Asset("DPMobileAppCriticalFeatureMetaAsset", ImmutableList.of(AssetType.JS))));

    private AssetsFetcher assetsFetcher;
    private LruCache<String, AssetsCacheRecord> lruCache;

    /**
     * Constructor to initialize an AssetsCacheImpl object and set values to the private members of the object.
     *
     * @param cacheSize maximum size of the LRU cache
     */
    public AssetsCacheImpl(int cacheSize) {
        assetsFetcher = new AssetsFetcher();
        // The default LruCache sizeOf counts each entry as 1, so cacheSize limits the number of
        // records, not bytes.
        lruCache = new LruCache<>(cacheSize);
    }

    /**
     * Constructor to initialize an AssetsCacheImpl object and set values to the private members of the object.
     *
     * @param assetsFetcher fetcher used on cache misses
     * @param lruCache cache holding the fetched records
     */
    protected AssetsCacheImpl(@Nonnull AssetsFetcher assetsFetcher, @Nonnull LruCache<String, AssetsCacheRecord> lruCache) {
        this.assetsFetcher = assetsFetcher;
        this.lruCache = lruCache;
    }

    /**
     * @param request WebResourceRequest to get the resource.
     * @return WebResourceResponse with resource if it is present in cache else null
     */
    @Override
    public WebResourceResponse getPublicResource(WebResourceRequest request) {
        String assetsCacheTreatment = getAssetsCacheWeblabTreatment();
        // "C" is the control treatment and also the default. Returning null lets the WebView load
        // the resource itself.
        if (null == request || "C".equals(assetsCacheTreatment) || !isDPBasedRequest(request)) {
            return null;
        }

        // Only URLs with a "css" token, or assets listed for the active treatment, are served from
        // here.
        if (shouldTriggerAssetsCache(request, assetsCacheTreatment)) {
            long assetCacheStart = System.nanoTime();
            WebResourceResponse webResourceResponse = getResourceFromCache(request);
            // On a miss this total includes the synchronous network fetch.
            AssetsCacheMetrics.CACHE_GET_TOTAL_TIME.report(System.nanoTime() - assetCacheStart);
            return webResourceResponse;
        }
        return null;
    }

    /**
     * Get the resource from cache if present.In case of a miss, go fetch the resource from AssetsFetcher class.
     *
     * @param request resource that needs to be fetched from cache
     * @return WebResourceResponse with response if it exists, else null
     */
    private WebResourceResponse getResourceFromCache(WebResourceRequest request) {
        AssetsCacheMetrics.CACHE_REQUEST_COUNT.report();

        // start is passed on, so hit and miss latencies include this lookup.
        long start = System.nanoTime();
        // Keyed by the full URL string including the query, so URLs that differ only in the query
        // get separate entries.
        AssetsCacheRecord assetsCacheRecord = lruCache.get(request.getUrl().toString());
        AssetsCacheMetrics.NATIVE_CACHE_LATENCY.report(System.nanoTime() - start);

        if (assetsCacheRecord == null) {
            return handleCacheMiss(request, start);
        } else {
            return handleCacheHit(assetsCacheRecord, start);
        }
    }

    /**
     * Handle the Cache Hit case and report metrics for the same
     *
     * @param assetsCacheRecord cached record
     * @param start start time of the lookup in nanoseconds
     * @return new WebResourceResponse that was created using the metadata and data present in AssetsCacheRecord
     */
    private WebResourceResponse handleCacheHit(AssetsCacheRecord assetsCacheRecord, long start) {
        WebResourceResponse webResourceResponse = constructWebResourceResponse(assetsCacheRecord);
        AssetsCacheMetrics.CACHE_HIT_LATENCY.report(System.nanoTime() - start);
        AssetsCacheMetrics.CACHE_HIT.report();
        return webResourceResponse;
    }

    /**
     * Handle Cache miss case, and report corresponding metrics
     *
     * @param request request to fetch from the network
     * @param start start time of the lookup in nanoseconds
     * @return WebResourceResponse for the fetched record, or null if the fetch failed
     */
    private WebResourceResponse handleCacheMiss(WebResourceRequest request, long start) {
        AssetsCacheMetrics.CACHE_MISS.report();
        WebResourceResponse webResourceResponse = null;
        AssetsCacheRecord assetsCacheRecord = assetsFetcher.fetch(request);
        if (assetsCacheRecord != null) {
            webResourceResponse = constructWebResourceResponse(assetsCacheRecord);
            // Only successful fetches are stored. A failed URL is fetched again on its next
            // request.
            lruCache.put(request.getUrl().toString(), assetsCacheRecord);
            AssetsCacheMetrics.CACHE_ASSET_SIZE.report(assetsCacheRecord.getData().length);
            AssetsCacheMetrics.CACHE_MISS_LATENCY.report(System.nanoTime() - start);
        } else {
            AssetsCacheMetrics.NETWORK_FETCH_ERROR.report();
        }
        return webResourceResponse;
    }

    /**
     * Constructs and returns a new WebResourceResponse using the metadata and data present in AssetsCacheRecord
     * @param assetsCacheRecord record to build the response from
     * @return constructed WebResourceResponse
     */
    @Nonnull
    private WebResourceResponse constructWebResourceResponse(AssetsCacheRecord assetsCacheRecord) {
        WebResourceResponse webResourceResponse;
        webResourceResponse =
                new WebResourceResponse(assetsCacheRecord.getContentType(), "UTF-8", new ByteArrayInputStream(assetsCacheRecord.getData()));
        webResourceResponse.setResponseHeaders(assetsCacheRecord.getHeaders());
        return webResourceResponse;
    }

    /**
     * Checks if the request is a DP based request i.e. it has referer header present and is one amongst the list of `contains` criteria.
     *
     * @param request complete request passed in
     * @return true if the request is coming from a DP based page.
     */
    private boolean isDPBasedRequest(WebResourceRequest request) {
        // A missing Referer makes StringUtils.contains return false, so such requests are not
        // handled.
        ImmutableList<String> refererDPCriteria = ImmutableList.of("/gp/aw/d/", "/dp/", "/gp/product/");
        return request != null && refererDPCriteria.stream()
                .anyMatch((r) -> StringUtils.contains(request.getRequestHeaders().get("Referer"), r));
    }

    /**
     * @param request           the resource request
     * @param assetsCacheString Currently active treatment. Can be T1, T2 etc.
     * @return boolean Returns true if we should cache this resource.
     */
    private boolean shouldTriggerAssetsCache(@Nonnull WebResourceRequest request, @Nonnull String assetsCacheString) {
        List<String> splitByDelimiters = Arrays.asList(StringUtils.split(request.getUrl().toString(), ":/.#&?"));
        return splitByDelimiters.contains("css") || cachedAssetsByTreatment.get(assetsCacheString).stream()
                .anyMatch(asset -> {
                    boolean keyMatch = splitByDelimiters.contains(asset.name);
                    // The type is a substring match on ".js" anywhere in the URL, not only at the
                    // end.
                    Optional<AssetType> assetType = asset.assetTypes.stream().filter(type -> request.getUrl().toString().contains(type.name)).findFirst();
                    boolean intercept = keyMatch && assetType.isPresent();
                    // typeName only feeds the debug log.
                    String typeName = AssetType.CSS.toString();
                    if (assetType.isPresent()) {
                        typeName = assetType.get().name;
                    }
                    if (intercept) {
                        DebugUtil.Log.d("MShopAssetsCache", "Asset: " + asset.name + typeName);
                    }
                    return intercept;
                });
    }

    /**
     * @return String Returns the current treatment of the ASSETS_CACHE_378455 weblab without triggering it, C by default.
     */
    private String getAssetsCacheWeblabTreatment() {
        return ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithoutTrigger("ASSETS_CACHE_378455", "C");
    }

    /**
     * Enum to store the type of assets we save in the cache.
     */
    private enum AssetType {
        /**
         * The extension includes the leading dot, because it is matched as a substring of the URL.
         */
        JS(".js"),
        CSS(".css");

        String name;

        AssetType(String name) {
            this.name = name;
        }
    }

    /**
     * Class to store the assets by grouping them together using the list of their assetTypes
     */
    private class Asset {
        String name;
        List<AssetType> assetTypes;

        public Asset(@Nonnull String name, @Nonnull List<AssetType> assetTypes) {
            this.name = name;
            this.assetTypes = assetTypes;
        }
    }
}
