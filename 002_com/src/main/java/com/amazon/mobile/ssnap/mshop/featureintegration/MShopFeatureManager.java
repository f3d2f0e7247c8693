package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.net.Uri;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceChangeListener;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The app's SSNAP features, as the feature integration file lists them: finds the feature that
 * handles a link, tells whether a feature can be launched, and hands the features to the client
 * store, again whenever the file or the marketplace changes.
 */
public class MShopFeatureManager {
    private final ClientStore mClientStore;
    private final FeatureIntegrationFileManager mFileManager;
    private final ImmutableList<String> mPrefetchFeatureAllowList;

    public MShopFeatureManager(final ClientStore clientStore, final MarketplaceDelegate marketplaceDelegate,
                               final FeatureIntegrationFileManager fileManager,
                               final List<String> prefetchFeatureAllowList) {
        mClientStore = clientStore;
        mFileManager = fileManager;
        mPrefetchFeatureAllowList = ImmutableList.copyOf(prefetchFeatureAllowList);
        updateFeatures();
        marketplaceDelegate.registerMarketplaceChangeListener(new MarketplaceChangeListener() {
            @Override
            public void onMarketplaceChanged(final String previousMarketplace, final String currentMarketplace) {
                updateFeatures();
            }
        });
    }

    /**
     * Hands the features of the current file to the client store.
     */
    public void updateFeatures() {
        mClientStore.updateFeatures(new LinkedHashMap<String, FeatureProfile>(getFeatures()));
    }

    /**
     * @return the first feature that handles the link and can be launched, or null.
     */
    @Nullable
    public MShopFeatureProfile getFeatureProfileForUri(final Uri uri) {
        for (final MShopFeatureProfile profile : getFeatures().values()) {
            if (profile.canHandleLink(uri)) {
                return profile;
            }
        }
        return null;
    }

    @Nullable
    public String getFeatureNameFromUri(final Uri uri) {
        final MShopFeatureProfile profile = getFeatureProfileForUri(uri);
        return profile == null ? null : profile.getName();
    }

    /**
     * @return whether the file lists the feature and it can be launched now.
     */
    public boolean isFeatureAvailable(final String featureName) {
        final MShopFeatureProfile profile = getFeatures().get(featureName);
        return profile != null && profile.isAvailable();
    }

    private Map<String, MShopFeatureProfile> getFeatures() {
        return mFileManager.getFeatureIntegrationFile().getFeatures();
    }
}
