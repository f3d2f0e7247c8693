/*
 * Wires the client store's file stores, signature validator and higher stores together. The
 * certificate and signature stores are built first and without a validator; the validator is given
 * both, and the manifest and bundle file stores are then built with that one validator. On top of
 * those, the manifest store uses the manifest file store, the bundle store wraps the bundle file
 * store, and the feature store joins the bundle and manifest stores. Every provider method here is
 * @Singleton, so the component holds one of each.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import android.app.Application;
import android.content.Context;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStoreImpl;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStoreImpl;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStoreImpl;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestParser;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStoreImpl;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidatorImpl;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.clientstore.util.StoreConstants;
import com.amazon.mobile.ssnap.internal.security.SecureContentValidator;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.Provides;

import java.io.File;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * The stores of the client store: the certificates and signatures (kept unvalidated, since they
 * validate the others), and the manifests and bundles, whose files are validated by them. Each file
 * store keeps its files in its own app directory, named for the store.
 */
@dagger.Module
public class ClientStoreModule {

    @Singleton
    @Provides
    @Named(StoreConstants.FileStore.CERTIFICATE_STORE)
    public FileStore provideCertificateStore(final Application application,
                                             final OkHttpClient httpClient,
                                             final SsnapMetricsHelper metricsHelper,
                                             final MarketplaceDelegate marketplaceDelegate,
                                             final ClientStorePlatform clientStorePlatform,
                                             final WeblabDelegate weblabDelegate) {
        return new FileStoreImpl(httpClient, metricsHelper, marketplaceDelegate,
                storeDirectory(application, StoreConstants.FileStore.CERTIFICATE_STORE),
                clientStorePlatform, weblabDelegate);
    }

    /**
     * Built the same way as the certificate store, but under its own name, so it gets its own
     * directory and its own qualifier.
     */
    @Singleton
    @Provides
    @Named(StoreConstants.FileStore.SIGNATURE_STORE)
    public FileStore provideSignatureStore(final Application application,
                                           final OkHttpClient httpClient,
                                           final SsnapMetricsHelper metricsHelper,
                                           final MarketplaceDelegate marketplaceDelegate,
                                           final ClientStorePlatform clientStorePlatform,
                                           final WeblabDelegate weblabDelegate) {
        return new FileStoreImpl(httpClient, metricsHelper, marketplaceDelegate,
                storeDirectory(application, StoreConstants.FileStore.SIGNATURE_STORE),
                clientStorePlatform, weblabDelegate);
    }

    /**
     * Takes the certificate and signature stores by their qualifiers; because those two stores are
     * built without a validator, there is no cycle between this validator and the stores it is
     * given. The manifest and bundle file stores both depend on this single instance.
     */
    @Singleton
    @Provides
    public FileSignatureValidator provideFileSignatureValidator(
            final SecureContentValidator secureContentValidator,
            @Named(StoreConstants.FileStore.CERTIFICATE_STORE) final FileStore certificateStore,
            @Named(StoreConstants.FileStore.SIGNATURE_STORE) final FileStore signatureStore,
            final SsnapMetricsHelper metricsHelper,
            final DeveloperHooks developerHooks) {
        return new FileSignatureValidatorImpl(secureContentValidator, certificateStore, signatureStore,
                metricsHelper, developerHooks);
    }

    @Singleton
    @Provides
    @Named(StoreConstants.FileStore.MANIFEST_FILE_STORE)
    public FileStore provideManifestFileStore(final Application application,
                                              final OkHttpClient httpClient,
                                              final SsnapMetricsHelper metricsHelper,
                                              final MarketplaceDelegate marketplaceDelegate,
                                              final FileSignatureValidator fileSignatureValidator,
                                              final ClientStorePlatform clientStorePlatform,
                                              final WeblabDelegate weblabDelegate) {
        return new FileStoreImpl(application, httpClient, metricsHelper, marketplaceDelegate,
                storeDirectory(application, StoreConstants.FileStore.MANIFEST_FILE_STORE),
                fileSignatureValidator, clientStorePlatform, weblabDelegate);
    }

    /**
     * One manager per component, passed to the manifest store below.
     */
    @Singleton
    @Provides
    public StagedDeploymentManifestManager provideStagedManifestManager(
            final MarketplaceDelegate marketplaceDelegate,
            final SsnapMetricsHelper metricsHelper,
            final WeblabDelegate weblabDelegate) {
        return new StagedDeploymentManifestManager(marketplaceDelegate, metricsHelper, weblabDelegate);
    }

    @Singleton
    @Provides
    public ManifestStore provideManifestStore(final Application application,
                                              final DeveloperHooks developerHooks,
                                              @Named(StoreConstants.FileStore.MANIFEST_FILE_STORE) final FileStore manifestFileStore,
                                              final FeatureManager featureManager,
                                              final ManifestParser manifestParser,
                                              final SsnapMetricsHelper metricsHelper,
                                              final StagedDeploymentManifestManager stagedDeploymentManifestManager,
                                              final WeblabDelegate weblabDelegate,
                                              final ClientStorePlatform clientStorePlatform) {
        return new ManifestStoreImpl(application, developerHooks, manifestFileStore, featureManager,
                manifestParser, metricsHelper, stagedDeploymentManifestManager, weblabDelegate,
                clientStorePlatform);
    }

    /**
     * Built like the manifest file store, with the validator, but in a directory named for
     * bundles, which keeps bundle files apart from manifest files as long as the two names differ.
     */
    @Singleton
    @Provides
    @Named(StoreConstants.FileStore.BUNDLE_FILE_STORE)
    public FileStore provideBundleFileStore(final Application application,
                                            final OkHttpClient httpClient,
                                            final SsnapMetricsHelper metricsHelper,
                                            final MarketplaceDelegate marketplaceDelegate,
                                            final FileSignatureValidator fileSignatureValidator,
                                            final ClientStorePlatform clientStorePlatform,
                                            final WeblabDelegate weblabDelegate) {
        return new FileStoreImpl(application, httpClient, metricsHelper, marketplaceDelegate,
                storeDirectory(application, StoreConstants.FileStore.BUNDLE_FILE_STORE),
                fileSignatureValidator, clientStorePlatform, weblabDelegate);
    }

    /**
     * The bundle store adds a bundle view over this named file store; its reset, clean and cache
     * lock calls all act on this file store.
     */
    @Singleton
    @Provides
    public BundleStore provideBundleStore(
            @Named(StoreConstants.FileStore.BUNDLE_FILE_STORE) final FileStore bundleFileStore) {
        return new BundleStoreImpl(bundleFileStore);
    }

    /**
     * Depends on the singleton bundle and manifest stores, so the feature store and every other
     * user of those stores share the same instances within the component.
     */
    @Singleton
    @Provides
    public FeatureStore provideFeatureStore(final MarketplaceDelegate marketplaceDelegate,
                                            final BundleStore bundleStore,
                                            final ManifestStore manifestStore,
                                            final ClientStorePlatform clientStorePlatform) {
        return new FeatureStoreImpl(marketplaceDelegate, bundleStore, manifestStore, clientStorePlatform);
    }

    private static File storeDirectory(final Application application, final String storeName) {
        // Context.getDir returns a private directory under the app's data directory, creating it
        // if it does not exist; Android prefixes the name with app_, so a store named X keeps its
        // files in app_X. Each store passes its own constant.
        return application.getDir(storeName, Context.MODE_PRIVATE);
    }
}
