/*
 * Builds an asset store that answers each query by asking an HTTP-backed repository for the asset
 * and passing the result through a fixed chain of transformers. The chain checks signatures,
 * unzips, applies bundle diffs, stores the asset, records metrics and retries. The Builder gathers
 * the collaborators, fills in defaults and wires one environment-aware metrics reporter into both
 * metric callbacks. Those callbacks turn each failed or successful resolution into a KeyedEvent
 * under the "Updater" category, with an event name that depends on whether the application domain
 * is enabled.
 */
package com.amazon.bundle.store.assets.store;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.bundle.store.AbsApplicationSettings;
import com.amazon.bundle.store.SettingsStorage;
import com.amazon.bundle.store.Store;
import com.amazon.bundle.store.StoreEnvironment;
import com.amazon.bundle.store.StoreRepository;
import com.amazon.bundle.store.StoreResolvable;
import com.amazon.bundle.store.StoreStorageSystem;
import com.amazon.bundle.store.StoreTransformer;
import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.assets.StoreAssetSettings;
import com.amazon.bundle.store.assets.StoreAssetStorageException;
import com.amazon.bundle.store.assets.StoreAssetValidationException;
import com.amazon.bundle.store.assets.repositories.A2ZStoreAssetRepository;
import com.amazon.bundle.store.assets.transformers.A2ZBundleDiffConfigurationProvider;
import com.amazon.bundle.store.assets.transformers.BundleDiffConfigurationProvider;
import com.amazon.bundle.store.assets.transformers.BundleDiffStoreAssetTransformer;
import com.amazon.bundle.store.assets.transformers.SignatureVerifierStoreAssetTransformer;
import com.amazon.bundle.store.assets.transformers.StorageStoreAssetTransformer;
import com.amazon.bundle.store.assets.transformers.ZipStoreAssetTransformer;
import com.amazon.bundle.store.internal.feature.PersistentEnvironment;
import com.amazon.bundle.store.internal.http.HttpClient;
import com.amazon.bundle.store.internal.http.HttpResponseException;
import com.amazon.bundle.store.internal.http.okhttp.OkHttpHttpClient;
import com.amazon.bundle.store.internal.metrics.art.ARTNativeMetricsAdapter;
import com.amazon.bundle.store.internal.metrics.events.KeyedEvent;
import com.amazon.bundle.store.internal.metrics.transformers.MeasuredStoreTransformer;
import com.amazon.bundle.store.internal.security.CertificateProvider;
import com.amazon.bundle.store.internal.security.SignatureValidator;
import com.amazon.bundle.store.internal.utils.Measurement;
import com.amazon.bundle.store.internal.utils.Preconditions;
import com.amazon.bundle.store.internal.utils.Transformers;
import com.amazon.bundle.store.metrics.ABSEnvironmentAwareReporter;
import com.amazon.bundle.store.metrics.ABSMetricsCollector;
import com.amazon.bundle.store.metrics.ABSMetricsReporter;
import com.amazon.bundle.store.transformers.RetryOnFailureStoreTransformer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only two final fields set once by the private constructor, so every get call uses the same
 * repository and chain; instances come only from Builder.build.
 */
public final class A2ZAssetStore implements Store<StoreAsset, StoreAssetSettings> {

    private final StoreRepository<StoreAsset, StoreAssetSettings> repository;
    /**
     * Fixed-size list view over the varargs array; its element order is exactly the order
     * Transformers.apply receives, so it defines the processing pipeline.
     */
    private final List<StoreTransformer<StoreAsset, StoreAssetSettings>> transformers;

    @SafeVarargs
    private A2ZAssetStore(
            @NonNull StoreRepository<StoreAsset, StoreAssetSettings> repository,
            @NonNull StoreTransformer<StoreAsset, StoreAssetSettings>... transformers) {
        this.repository = repository;
        // Arrays.asList wraps the array without copying, and the array is created by the varargs
        // call, so no outside code keeps a reference to it.
        this.transformers = Arrays.asList(transformers);
    }

    @NonNull
    @Override
    public StoreResolvable<StoreAsset, StoreAssetSettings> get(@NonNull StoreAssetSettings settings) {
        // A fresh repository query is issued on every call, and the transformer chain is applied
        // to that query's resolvable rather than to any cached result.
        return Transformers.apply(
                repository.query(settings),
                transformers);
    }

    /**
     * Returns the failure callback for the measured transformer; a null applicationSettings is
     * accepted and simply selects the non-app-domain event name.
     */
    private static MeasuredStoreTransformer.ResolveFailedCallback<StoreAssetSettings> recordFailedMetric(
            final ABSMetricsReporter reporter,
            final AbsApplicationSettings applicationSettings
    ) {
        return (StoreAssetSettings settings, Throwable error, Measurement timer) -> {
            String eventName;
            if (applicationSettings != null && applicationSettings.isApplicationDomainEnabled()) {
                eventName = "updateFailedAppDomain";
            } else {
                eventName = "updateFailed";
            }

            // "fileDownloadFailed" is only the default type; the instanceof checks below may
            // replace it, and the error message comes from getLocalizedMessage, which may be null.
            KeyedEvent keyedEvent = new KeyedEvent(eventName, "Updater")
                    .setFeatureId(settings.getFeatureId())
                    .setSegmentId(settings.getSegmentId())
                    .setTime(timer.elapsedMillis())
                    .setCount(1)
                    .setErrorMessage(error.getLocalizedMessage())
                    .setType("fileDownloadFailed")
                    .setUrl(settings.getUrl());

            // Only the first matching branch runs. For example, an HttpResponseException with
            // status 404 keeps the type "fileDownloadFailed" and gains response code 404. A
            // validation error becomes "assetVerification" and a storage error becomes
            // "ioOperationBundle". Any other Throwable keeps the default type and gets no response
            // code.
            if (error instanceof HttpResponseException) {
                HttpResponseException responseException = (HttpResponseException) error;
                keyedEvent.setErrorResponseCode(responseException.getStatusCode());
            } else if (error instanceof StoreAssetValidationException) {
                keyedEvent.setType("assetVerification");
            } else if (error instanceof StoreAssetStorageException) {
                keyedEvent.setType("ioOperationBundle");
            }

            reporter.recordEvent(keyedEvent);
        };
    }

    /**
     * Returns the success callback; it reads feature and segment ids from the resolved asset's own
     * settings, so it needs no access to the original query.
     */
    private static MeasuredStoreTransformer.ResolvedCallback<StoreAsset> recordMetric(
            final ABSMetricsReporter reporter,
            final AbsApplicationSettings applicationSettings
    ) {
        return (StoreAsset resolvable, Measurement timer) -> {
            String eventName;
            if (applicationSettings != null && applicationSettings.isApplicationDomainEnabled()) {
                eventName = "fileDownloadSuccessfulAppDomain";
            } else {
                eventName = "fileDownloadSuccessful";
            }

            // The retry count comes from the asset itself, which lets the success event show how
            // many attempts the retry transformer needed before this wrapper saw the result.
            KeyedEvent keyedEvent = new KeyedEvent(eventName, "Updater")
                    .setFeatureId(resolvable.getSettings().getFeatureId())
                    .setSegmentId(resolvable.getSettings().getSegmentId())
                    .setTime(timer.elapsedMillis())
                    .setCount(1)
                    .setNumberOfRetries(resolvable.getNumberOfRetries());

            // Exactly one of the two counters is set per event, so storage hits and server
            // downloads can be told apart in the reported totals.
            if (resolvable.isFromStorage()) {
                keyedEvent.setFromStorageCounter();
            } else {
                keyedEvent.setFromServerCounter();
            }

            reporter.recordEvent(keyedEvent);
        };
    }

    // region Builder

    public final static class Builder {

        /**
         * Used only when build creates a PersistentEnvironment.
         */
        private final Context context;

        /**
         * Needed only when no environment is present at build time; otherwise it is ignored.
         */
        private String domain;
        /**
         * Optional; when null, both metric callbacks use the plain event names.
         */
        private AbsApplicationSettings applicationSettings;
        private SignatureValidator signatureValidator;
        private CertificateProvider certificateProvider;
        private HttpClient httpClient;
        private StoreStorageSystem<File> storageSystem;
        private ABSMetricsReporter metricsReporter;
        private ABSMetricsCollector metricsCollector;
        private BundleDiffConfigurationProvider bundleDiffConfigurationProvider;
        private StoreEnvironment environment;
        private SettingsStorage settings;

        /**
         * Each setter below returns this, so calls can be chained, and a later call to the same
         * setter replaces the earlier value.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder domain(@NonNull String domain) {
            this.domain = domain;
            return this;
        }

        @NonNull
        public Builder applicationSettings(@NonNull AbsApplicationSettings applicationSettings) {
            this.applicationSettings = applicationSettings;
            return this;
        }

        @NonNull
        public Builder signatureValidator(@NonNull SignatureValidator validator) {
            this.signatureValidator = validator;
            return this;
        }

        @NonNull
        public Builder certificateProvider(@NonNull CertificateProvider provider) {
            this.certificateProvider = provider;
            return this;
        }

        @NonNull
        public Builder storageSystem(@NonNull StoreStorageSystem<File> system) {
            this.storageSystem = system;
            return this;
        }

        @NonNull
        public Builder metricsCollector(@NonNull ABSMetricsCollector collector) {
            this.metricsCollector = collector;
            return this;
        }

        @NonNull
        public Builder settings(@NonNull SettingsStorage settings) {
            this.settings = settings;
            return this;
        }

        /**
         * Only storageSystem, certificateProvider and signatureValidator are always required;
         * domain and settings are required only when no environment is set. Defaults other than the
         * metrics reporter are written back into the builder's fields, so a second build() on the
         * same builder reuses the same
         * HTTP client, diff provider and environment. The transformers are passed in a fixed order
         * that reaches Transformers.apply unchanged: the signature verifier runs once with true
         * before unzipping and once with false after storage, and the failure-metric wrapper sits
         * before the three-attempt retry while the success-metric wrapper comes after it, so
         * reordering changes what each one wraps.
         */
        @NonNull
        public A2ZAssetStore build() {

            // Validate required settings.
            Preconditions.nonNull(storageSystem, "storageSystem isn't specified!");
            Preconditions.nonNull(certificateProvider, "certificateProvider isn't specified!");
            Preconditions.nonNull(signatureValidator, "signatureValidator isn't specified!");

            // Validate metrics.
            ABSMetricsReporter reporter = metricsReporter;
            // Without an explicit reporter, an adapter is built around metricsCollector, which may
            // still be null at this point. Setting both a reporter and a collector is rejected
            // because the collector would never be attached.
            if (reporter == null) {
                reporter = new ARTNativeMetricsAdapter(metricsCollector);
            } else {
                if (metricsCollector != null) {
                    throw new IllegalArgumentException("Cannot specify both metrics reporter and collector. " +
                            "If this is not a mistake, add the collector manually " +
                            "by calling addCollector on the reporter.");
                }
            }

            // Create HTTP client if necessary.
            if (httpClient == null) {
                // Shared client from getInstance rather than a new instance per store.
                httpClient = OkHttpHttpClient.getInstance();
            }

            // Create bundle diff configuration provider if necessary.
            if (bundleDiffConfigurationProvider == null) {
                // Built on the same storageSystem that StorageStoreAssetTransformer receives
                // below, so diffs and stored assets go through one storage system.
                bundleDiffConfigurationProvider = new A2ZBundleDiffConfigurationProvider(storageSystem);
            }

            // Create environment if necessary.
            if (environment == null) {
                // These two checks run only on this branch, so a builder whose environment is
                // already set builds without a domain or settings.
                Preconditions.nonNull(domain, "domain isn't specified!");
                Preconditions.nonNull(settings, "settings isn't specified!");
                environment = new PersistentEnvironment(context, domain, settings);
            }

            // Wrap metrics reporter in an ABS specific reporter.
            ABSMetricsReporter absMetricsReporter = new ABSEnvironmentAwareReporter(reporter, environment);

            // Create repository.
            StoreRepository<StoreAsset, StoreAssetSettings> repository = new A2ZStoreAssetRepository(httpClient);

            //@formatter:off
            return new A2ZAssetStore(
                    repository,
                    new SignatureVerifierStoreAssetTransformer(signatureValidator, certificateProvider, true),
                    new ZipStoreAssetTransformer(),
                    new BundleDiffStoreAssetTransformer(bundleDiffConfigurationProvider),
                    new StorageStoreAssetTransformer(storageSystem),
                    new SignatureVerifierStoreAssetTransformer(signatureValidator, certificateProvider, false),
                    new MeasuredStoreTransformer<>(recordFailedMetric(absMetricsReporter, applicationSettings)),
                    new RetryOnFailureStoreTransformer<>(3),
                    new MeasuredStoreTransformer<>(recordMetric(absMetricsReporter, applicationSettings)));
            //@formatter:on
        }
    }

    // endregion
}
