package com.amazon.mShop.storemodes.service;

import android.content.Context;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The store modes service of the service map. It keeps, for each screen, the store mode that the
 * screen shows: a URL that a store's config lets in ({@link StoreConfig#ingressUrlMatch}, while its
 * weblab matches) enters that store, one that the store lets out ({@link StoreConfig#egressUrlMatch})
 * or "appx_store=exit" leaves it.
 *
 * No file of the program says which store configs apply to a marketplace, and no store screen
 * exists, so the service that the registry makes knows no store: no screen is in a store mode.
 */
public class StoreModesServiceImpl implements StoreModesService {

    static final String EXIT_STORE_URL_PARAMETER = "appx_store=exit";

    private static final String STORE_CART_URL_PATTERN = "storeCartUrlPattern";

    private final List<StoreConfig> mStoreConfigs;

    private final Map<Context, StoreConfig> mStoreOfContext = new WeakHashMap<>();

    public StoreModesServiceImpl() {
        this(Collections.<StoreConfig>emptyList());
    }

    StoreModesServiceImpl(final List<StoreConfig> storeConfigs) {
        mStoreConfigs = new ArrayList<>(storeConfigs);
    }

    @Override
    public synchronized boolean handleURL(final String url, final Context context) {
        if (url == null || context == null) {
            return false;
        }
        final StoreConfig current = mStoreOfContext.get(context);
        if (current != null && (url.contains(EXIT_STORE_URL_PARAMETER) || current.egressUrlMatch(url))) {
            mStoreOfContext.remove(context);
            return true;
        }
        final StoreConfig store = storeFor(url);
        if (store == null || store == current) {
            return false;
        }
        mStoreOfContext.put(context, store);
        return true;
    }

    @Override
    public boolean willHandleURL(final String url) {
        return url != null && (url.contains(EXIT_STORE_URL_PARAMETER) || storeFor(url) != null);
    }

    @Override
    public synchronized boolean isStoreModesContext(final Context context) {
        return context != null && mStoreOfContext.containsKey(context);
    }

    @Override
    public synchronized boolean isStoreCart(final Context context, final String url) {
        final StoreConfig store = context != null ? mStoreOfContext.get(context) : null;
        final Object cartPattern = store != null ? store.getValue(STORE_CART_URL_PATTERN) : null;
        return url != null && cartPattern instanceof String && url.contains((String) cartPattern);
    }

    @Override
    public boolean isStoreModesConfigPresent() {
        return !mStoreConfigs.isEmpty();
    }

    /** @return the first store whose ingress URLs and weblab match {@code url}, or null */
    private StoreConfig storeFor(final String url) {
        for (final StoreConfig store : mStoreConfigs) {
            if (store.ingressUrlMatch(url) && store.ingressWeblabMatch()) {
                return store;
            }
        }
        return null;
    }
}
