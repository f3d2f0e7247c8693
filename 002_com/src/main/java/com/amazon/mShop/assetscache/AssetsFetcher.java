package com.amazon.mShop.assetscache;

import android.content.Context;
import android.webkit.WebResourceRequest;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches an asset from the network and constructs an AssetsCacheRecord containing all the info needed about the resource.
 */
class AssetsFetcher {
    private OkHttpClient okHttpClient;

    /**
     * Constructor for AssetsFetcher. Sets up an OkHttpClient with a 10 MB disk cache in the app's cache directory.
     */
    AssetsFetcher() {
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        // 10485760 = 10 × 1024 × 1024 bytes, an OkHttp disk cache under PublicAssetsCache.
        okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(),
                        "PublicAssetsCache"), 10485760L)).build();
    }

    /**
     * @param request request to be fetched
     * @return AssetsCacheRecord containing the asset and its info
     */
    @Nullable
    public AssetsCacheRecord fetch(@Nonnull WebResourceRequest request) {
        try {
            AssetsCacheMetrics.NETWORK_FETCH.report();
            long assetsFetchStart = System.nanoTime();

            // strip the custom amzwebres: scheme from the url before fetching
            Request okhttp3Request =
                    new Request.Builder().url(request.getUrl().toString().replace("amzwebres:", "")).build();
            // execute is synchronous and blocks the calling thread.
            Response response = okHttpClient.newCall(okhttp3Request).execute();

            // Measured before the body is read, so body download time is not included.
            AssetsCacheMetrics.NETWORK_FETCH_LATENCY.report(System.nanoTime() - assetsFetchStart);

            if (!response.isSuccessful() || response.body() == null) {
                if (response.body() != null) {
                    response.body().close();
                }
                return null;
            }
            Map<String, List<String>> multiMap = response.headers().toMultimap();
            // join the values of each response header into a single string
            Map<String, String> headers = new HashMap<>(multiMap.size());
            // Multiple values of one header are joined, e.g. "a" and "b" become "a; b".
            multiMap.entrySet()
                    .forEach(entry -> headers.put(entry.getKey(), StringUtils.join(entry.getValue(), "; ")));

            // bytes() reads the whole body into memory. A null contentType throws an NPE, which is
            // caught below.
            return new AssetsCacheRecord(response.body().bytes(), headers, response.body().contentType().toString());

        } catch (IOException | NullPointerException | IllegalArgumentException e) {
            return null;
        }
    }
}
