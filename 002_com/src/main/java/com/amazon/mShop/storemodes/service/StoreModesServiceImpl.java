package com.amazon.mShop.storemodes.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.storemodes.StoreModesActivity;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.controller.StoreModesController;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The store modes service of the service map. Its stores are those whose configs the current
 * marketplace and language have ({@link StoreModesConfigManager}). A URL that a store lets in
 * ({@link StoreConfig#ingressUrlMatch}, while its weblab matches), or the store's front page,
 * opens the store's mode; while a store is open, a URL that it lets out
 * ({@link StoreConfig#egressUrlMatch}) closes it and opens in the home, and "appx_store=exit"
 * closes it.
 */
public class StoreModesServiceImpl implements StoreModesService {

    static final String EXIT_STORE_URL_PARAMETER = "appx_store=exit";

    private static final String STORE_CART_URL_PATTERN = "storeCartUrlPattern";

    private List<StoreConfig> mStoreConfigs;

    /** The marketplace and locale that the stores were read for; null for stores given. */
    private String mStoresKey;

    public StoreModesServiceImpl() {
        mStoresKey = "";
    }

    StoreModesServiceImpl(final List<StoreConfig> storeConfigs) {
        mStoreConfigs = new ArrayList<>(storeConfigs);
    }

    @Override
    public boolean handleURL(final String url, final Context context) {
        if (url == null || context == null) {
            return false;
        }
        final StoreModesController controller = StoreModesController.getInstance();
        final StoreConfig current = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        if (leavesStore(current, url)) {
            controller.closeStoreModesNavigationGroup(current, true, getClass().getSimpleName(),
                    "egressReasonTrackingTypeByEgressUrl", url.contains(EXIT_STORE_URL_PARAMETER) ? null : url);
            return true;
        }
        final StoreConfig store = storeEntered(current, url);
        if (store == null) {
            return false;
        }
        if (current != null) {
            controller.closeStoreModesNavigationGroup(current, false, getClass().getSimpleName(),
                    "egressReasonTrackingTypeByStoreSwitch");
        }
        controller.openStoreModesNavigationGroup(store, url, context);
        return true;
    }

    @Override
    public boolean willHandleURL(final String url) {
        if (url == null) {
            return false;
        }
        final StoreConfig current = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        return leavesStore(current, url) || storeEntered(current, url) != null;
    }

    @Override
    public boolean isStoreModesContext(final Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof StoreModesActivity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base instanceof StoreModesActivity;
    }

    @Override
    public boolean isStoreCart(final Context context, final String url) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        final Object cartPattern = store != null ? store.getValue(STORE_CART_URL_PATTERN) : null;
        return url != null && cartPattern instanceof String && isStoreModesContext(context)
                && url.contains((String) cartPattern);
    }

    @Override
    public boolean isStoreModesConfigPresent() {
        return !getStoreConfigs().isEmpty();
    }

    /** @return whether {@code url} leaves the open store {@code current}: the exit, or a link that it lets out */
    private static boolean leavesStore(final StoreConfig current, final String url) {
        return current != null && (url.contains(EXIT_STORE_URL_PARAMETER) || current.egressUrlMatch(url));
    }

    /**
     * @return the first store whose ingress URLs (or front page) and weblab match {@code url}, unless
     * it is the open store {@code current}; else null
     */
    private StoreConfig storeEntered(final StoreConfig current, final String url) {
        for (final StoreConfig store : getStoreConfigs()) {
            if ((store.ingressUrlMatch(url) || isFrontPage(store, url)) && store.ingressWeblabMatch()) {
                return current != null && current.getClass() == store.getClass() ? null : store;
            }
        }
        return null;
    }

    /**
     * @return whether {@code url} is the store's front page, whatever its scheme: the same host and
     * path, with each query parameter of the front page
     */
    private static boolean isFrontPage(final StoreConfig store, final String url) {
        final Object frontPage = store.getValue("storeFrontPageUrl");
        if (!(frontPage instanceof String)) {
            return false;
        }
        final Uri page = Uri.parse((String) frontPage);
        final Uri link = Uri.parse(url);
        if (page.getHost() == null || !page.getHost().equalsIgnoreCase(link.getHost())
                || page.getEncodedPath() == null || !page.getEncodedPath().equals(link.getEncodedPath())) {
            return false;
        }
        for (final String name : page.getQueryParameterNames()) {
            if (!page.getQueryParameter(name).equals(link.getQueryParameter(name))) {
                return false;
            }
        }
        return true;
    }

    /** @return the stores of the current marketplace and locale, read again when either changes */
    private synchronized List<StoreConfig> getStoreConfigs() {
        if (mStoresKey != null) {
            final Localization localization = ShopKitProvider.getService(Localization.class);
            final Marketplace marketplace = localization.getCurrentMarketplace();
            final Locale locale = localization.getCurrentApplicationLocale();
            final String key = marketplace.getDesignator() + "/" + locale;
            if (!key.equals(mStoresKey)) {
                mStoreConfigs = StoreModesConfigManager.getInstance().getStoreConfigs(marketplace.getDesignator(), locale);
                mStoresKey = key;
            }
        }
        return mStoreConfigs;
    }
}
