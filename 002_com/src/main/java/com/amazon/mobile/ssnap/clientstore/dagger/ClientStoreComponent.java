package com.amazon.mobile.ssnap.clientstore.dagger;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcherSelector;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;

/**
 * The object graph of one client store: its stores, fetchers and delegates.
 */
public interface ClientStoreComponent {

    ClientStorePlatform clientStorePlatform();

    ManifestStore manifestStore();

    BundleStore bundleStore();

    FeatureStore featureStore();

    FeatureManager featureManager();

    DeveloperHooksDelegate developerHooksDelegate();

    /**
     * @return the store of the signatures of the files the client store keeps.
     */
    FileStore signatureStore();

    FeatureFetcherSelector featureFetcherSelector();
}
