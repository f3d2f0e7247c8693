/*
 * Keeps two caches of config text keyed by name: one filled by getConfigAsync and read by
 * getConfig, the other filled by marketplace fetches and read only by getConfigFromCacheWithName.
 * Both fetch paths go through the private fetch, which answers from its cache unless a refresh is
 * forced, and otherwise picks the source, builds the folder address and downloads on a single
 * background thread. The provider and Context are made on first need. Every stream is read by
 * read, which turns any IO failure into RuntimeConfigNotFoundException.
 */
package com.amazon.mShop.runtimeconfig;

import android.content.Context;

import com.amazon.mShop.runtimeconfig.api.ConfigResult;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.mShop.runtimeconfig.di.RuntimeConfigModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's RuntimeConfigService. Configs fetched from the CDN (the address in
 * R.string.runtime_config_cdn_address, one folder a source) are kept in memory; getConfig
 * serves them first, then the persistent safe state, then the built-in raw resource.
 * Marketplace fetches fill a separate access-layer cache, read by getConfigFromCacheWithName.
 */
public class SSNAPConfigService implements RuntimeConfigService {

    private final Map<String, String> inMemoryConfigCache = new ConcurrentHashMap<>();
    /**
     * Filled only by marketplace fetches and never cleared, so a name stays answerable once a
     * download of it succeeded.
     */
    private final Map<String, String> accessLayerCache = new ConcurrentHashMap<>();
    /**
     * One thread runs every download, so downloads run one at a time in the order asked, and their
     * callbacks arrive on that thread; a cache hit calls onData on the caller's thread instead.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because setSource and the fetch that reads it may run on different threads.
     */
    private volatile SourceEnum source = SourceEnum.DEFAULT;
    /**
     * Null until localConfigProvider() first runs; fetch reads it only after that call.
     */
    private Context context;
    private LocalConfigProvider localConfigProvider;

    /** The service registry creates the service by name, with this constructor. */
    public SSNAPConfigService() {
    }

    /**
     * Synchronized so that callers racing on first use build one provider and one context.
     */
    private synchronized LocalConfigProvider localConfigProvider() {
        if (localConfigProvider == null) {
            context = new RuntimeConfigModule().providesContext();
            localConfigProvider = new LocalConfigProvider(context);
        }
        return localConfigProvider;
    }

    @Override
    public String getConfig(final String configName) throws RuntimeConfigNotFoundException {
        final String cached = inMemoryConfigCache.get(configName);
        if (cached != null) {
            return cached;
        }
        // On a miss the provider's getSafe stream is read whole; read closes it.
        return read(localConfigProvider().getSafe(configName), configName);
    }

    @Override
    public void setSource(final SourceEnum source) {
        this.source = source;
    }

    /** The source that setSource chose; the staged configs are read from it. */
    public SourceEnum getStagedConfigSource() {
        return source;
    }

    @Override
    public void getConfigAsync(final SourceEnum source, final String configName, final Boolean forceRefresh,
            final ConfigResult result) {
        // A null forceRefresh counts as false.
        fetch(source, configName, Boolean.TRUE.equals(forceRefresh), inMemoryConfigCache, result);
    }

    @Override
    public void fetchConfigDataForMarketplaceWithName(final String configName, final SourceEnum source,
            final boolean forceRefresh, final ConfigResult result) {
        fetch(source, configName, forceRefresh, accessLayerCache, result);
    }

    @Override
    public String getConfigFromCacheWithName(final String configName) throws RuntimeConfigNotFoundException {
        final String cached = accessLayerCache.get(configName);
        if (cached == null) {
            throw new RuntimeConfigNotFoundException(configName);
        }
        return cached;
    }

    /**
     * Serves the cached copy unless a refresh is asked; else downloads in the background, caches
     * and hands on the result. A failed download falls back to getConfig's local sources.
     */
    private void fetch(final SourceEnum requested, final String configName, final boolean forceRefresh,
            final Map<String, String> cache, final ConfigResult result) {
        final String cached = cache.get(configName);
        // A cached copy answers at once unless a refresh is forced; forceRefresh true always
        // downloads, even when a copy exists.
        if (!forceRefresh && cached != null) {
            result.onData(cached);
            return;
        }
        // Must run before context is read on the next lines, since it sets context on first use.
        final LocalConfigProvider provider = localConfigProvider();
        // A DEFAULT request takes the source setSource chose: with setSource(PROD) the address
        // ends in "prod/". If that source is DEFAULT too, the folder is "default/".
        final SourceEnum effective = requested == SourceEnum.DEFAULT ? source : requested;
        final String address = context.getString(R.string.runtime_config_cdn_address)
                + effective.name().toLowerCase(Locale.US) + "/";
        executor.execute(() -> {
            String data;
            try {
                data = read(provider.local(address, configName), configName);
                // Only downloaded data is cached; fallback data is not, so the next fetch
                // downloads again.
                cache.put(configName, data);
            } catch (final RuntimeConfigNotFoundException downloadFailed) {
                try {
                    // This fallback reads inMemoryConfigCache and the safe copy, never
                    // accessLayerCache, even for a marketplace fetch.
                    data = getConfig(configName);
                } catch (final RuntimeConfigNotFoundException e) {
                    result.onError(e);
                    return;
                }
            }
            result.onData(data);
        });
    }

    private static String read(final InputStream stream, final String configName)
            throws RuntimeConfigNotFoundException {
        try (InputStream in = stream) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after the whole stream is read keeps a multi-byte UTF-8 character
            // split across two 8192-byte reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new RuntimeConfigNotFoundException(configName);
        }
    }
}
