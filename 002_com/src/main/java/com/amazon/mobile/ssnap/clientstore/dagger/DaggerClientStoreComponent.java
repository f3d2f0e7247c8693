/*
 * Builds the client store's object graph: a Builder collects the outside delegates, platform,
 * application, HTTP client and two modules, then initialize turns each into a javax.inject
 * Provider and chains them into stores, validators and fetchers. Providers wrapped in DoubleCheck
 * create their object once on first get and hand that same object to every later caller, so the
 * metrics helper, file stores, manifest store and feature store are shared across the whole graph.
 * The public accessors only call get on these providers, so nothing is built until an accessor or
 * a dependent provider asks for it.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.abs.AbsClient;
import com.amazon.mobile.ssnap.clientstore.abs.AbsClient_Factory;
import com.amazon.mobile.ssnap.clientstore.abs.AbsDebugFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.abs.AbsDebugFeatureFetcher_Factory;
import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureFetcher_Factory;
import com.amazon.mobile.ssnap.clientstore.abs.AbsPing;
import com.amazon.mobile.ssnap.clientstore.abs.AbsPing_Factory;
import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks_Factory;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcherSelector;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcherSelector_Factory;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager_Factory;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.featurestore.SsnapFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.featurestore.SsnapFeatureFetcher_Factory;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestParser_Factory;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.internal.security.SecureContentValidator;
import com.amazon.mobile.ssnap.internal.security.SecurityModule;
import com.amazon.mobile.ssnap.internal.security.SecurityModule_ProvideSecureContentValidatorFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Each field holds a Provider, not an object, and is assigned exactly once in initialize. The
 * accessors below read these fields, so the accessors rely on initialize having run, which the
 * private constructor guarantees.
 */
public final class DaggerClientStoreComponent implements ClientStoreComponent {
  private Provider<AbsClient> absClientProvider;

  private Provider<AbsDebugFeatureFetcher> absDebugFeatureFetcherProvider;

  private Provider<AbsFeatureFetcher> absFeatureFetcherProvider;

  private Provider<AbsPing> absPingProvider;

  private Provider<Application> applicationProvider;

  private Provider<ClientStorePlatform> clientStorePlatformProvider;

  private Provider<DeveloperHooksDelegate> developerHooksDelegateProvider;

  private Provider<DeveloperHooks> developerHooksProvider;

  private Provider<FeatureFetcherSelector> featureFetcherSelectorProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private Provider<MetricsDelegate> metricsDelegateProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Four FileStore providers share one type. They differ only in which module factory builds them,
   * so each field name is the only thing telling them apart at a call site.
   */
  private Provider<FileStore> provideBundleFileStoreProvider;

  private Provider<BundleStore> provideBundleStoreProvider;

  private Provider<FileStore> provideCertificateStoreProvider;

  private Provider<FeatureStore> provideFeatureStoreProvider;

  private Provider<FileSignatureValidator> provideFileSignatureValidatorProvider;

  private Provider<FileStore> provideManifestFileStoreProvider;

  private Provider<ManifestStore> provideManifestStoreProvider;

  private Provider<SecureContentValidator> provideSecureContentValidatorProvider;

  private Provider<FileStore> provideSignatureStoreProvider;

  private Provider<StagedDeploymentManifestManager> provideStagedManifestManagerProvider;

  private Provider<SsnapFeatureFetcher> ssnapFeatureFetcherProvider;

  private Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private Provider<WeblabDelegate> weblabDelegateProvider;

  /**
   * The constructor is private, so a component comes only from Builder.build, after its null
   * checks and defaults have run.
   */
  private DaggerClientStoreComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here: each factory captures the Provider field values passed to it at
   * creation time. If a provider were used before its own line ran, the factory would hold null
   * and fail on its first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // InstanceFactory wraps an object the caller already built, so get always returns that same
    // instance. clientStorePlatform is passed through exactly as set on the Builder, because build
    // gives it no default.
    this.clientStorePlatformProvider =
        InstanceFactory.create(builder.clientStorePlatform);

    this.applicationProvider =
        InstanceFactory.create(builder.application);

    this.developerHooksDelegateProvider =
        InstanceFactory.create(builder.developerHooksDelegate);

    // DeveloperHooks is not wrapped in DoubleCheck, so every get goes back to its factory rather
    // than a cached instance. It is created early because the signature validator, feature
    // manager, manifest store and fetchers all take it.
    this.developerHooksProvider =
        DeveloperHooks_Factory.create(developerHooksDelegateProvider);

    this.okHttpClientProvider =
        InstanceFactory.create(builder.okHttpClient);

    this.metricsDelegateProvider =
        InstanceFactory.create(builder.metricsDelegate);

    this.marketplaceDelegateProvider =
        InstanceFactory.create(builder.marketplaceDelegate);

    // The metrics helper is memoized, and nearly every later provider takes it, so all of them
    // report through one shared helper built from the metrics, marketplace and application
    // providers.
    this.ssnapMetricsHelperProvider =
        DoubleCheck.provider(
            SsnapMetricsHelper_Factory.create(
                metricsDelegateProvider, marketplaceDelegateProvider, applicationProvider));

    // The content validator comes from builder.securityModule, which build has already defaulted,
    // so the module passed here is never null.
    this.provideSecureContentValidatorProvider =
        DoubleCheck.provider(
            SecurityModule_ProvideSecureContentValidatorFactory.create(
                builder.securityModule, ssnapMetricsHelperProvider));

    this.weblabDelegateProvider =
        InstanceFactory.create(builder.weblabDelegate);

    // The certificate store and the signature store take the same seven inputs in the same order;
    // only the module method differs.
    this.provideCertificateStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideCertificateStoreFactory.create(
                builder.clientStoreModule,
                applicationProvider,
                okHttpClientProvider,
                ssnapMetricsHelperProvider,
                marketplaceDelegateProvider,
                clientStorePlatformProvider,
                weblabDelegateProvider));

    this.provideSignatureStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideSignatureStoreFactory.create(
                builder.clientStoreModule,
                applicationProvider,
                okHttpClientProvider,
                ssnapMetricsHelperProvider,
                marketplaceDelegateProvider,
                clientStorePlatformProvider,
                weblabDelegateProvider));

    // The file signature validator needs the certificate and signature stores, which is why both
    // are created just above it. Its output is then passed to the manifest and bundle file stores.
    this.provideFileSignatureValidatorProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideFileSignatureValidatorFactory.create(
                builder.clientStoreModule,
                provideSecureContentValidatorProvider,
                provideCertificateStoreProvider,
                provideSignatureStoreProvider,
                ssnapMetricsHelperProvider,
                developerHooksProvider));

    // Unlike the certificate and signature stores, the manifest file store also takes the
    // signature validator.
    this.provideManifestFileStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideManifestFileStoreFactory.create(
                builder.clientStoreModule,
                applicationProvider,
                okHttpClientProvider,
                ssnapMetricsHelperProvider,
                marketplaceDelegateProvider,
                provideFileSignatureValidatorProvider,
                clientStorePlatformProvider,
                weblabDelegateProvider));

    this.featureManagerProvider =
        DoubleCheck.provider(
            FeatureManager_Factory.create(developerHooksProvider));

    // The staged manifest manager depends only on the marketplace, metrics and weblab providers,
    // so it could sit anywhere after those three.
    this.provideStagedManifestManagerProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideStagedManifestManagerFactory.create(
                builder.clientStoreModule,
                marketplaceDelegateProvider,
                ssnapMetricsHelperProvider,
                weblabDelegateProvider));

    // The manifest store takes the most inputs of any provider. ManifestParser_Factory.create() is
    // passed inline rather than kept in a field, because no other provider in this graph uses the
    // parser.
    this.provideManifestStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideManifestStoreFactory.create(
                builder.clientStoreModule,
                applicationProvider,
                developerHooksProvider,
                provideManifestFileStoreProvider,
                featureManagerProvider,
                ManifestParser_Factory.create(),
                ssnapMetricsHelperProvider,
                provideStagedManifestManagerProvider,
                weblabDelegateProvider,
                clientStorePlatformProvider));

    // The bundle file store takes the same inputs as the manifest file store, including the shared
    // signature validator.
    this.provideBundleFileStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideBundleFileStoreFactory.create(
                builder.clientStoreModule,
                applicationProvider,
                okHttpClientProvider,
                ssnapMetricsHelperProvider,
                marketplaceDelegateProvider,
                provideFileSignatureValidatorProvider,
                clientStorePlatformProvider,
                weblabDelegateProvider));

    // The bundle store wraps only the bundle file store, so both sit behind one memoized chain.
    this.provideBundleStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideBundleStoreFactory.create(
                builder.clientStoreModule, provideBundleFileStoreProvider));

    // The feature store combines the bundle and manifest stores. Both are memoized, so it sees the
    // same instances the bundleStore and manifestStore accessors return.
    this.provideFeatureStoreProvider =
        DoubleCheck.provider(
            ClientStoreModule_ProvideFeatureStoreFactory.create(
                builder.clientStoreModule,
                marketplaceDelegateProvider,
                provideBundleStoreProvider,
                provideManifestStoreProvider,
                clientStorePlatformProvider));

    // This fetcher is not memoized and receives the same feature store and manifest store
    // providers used elsewhere.
    this.ssnapFeatureFetcherProvider =
        SsnapFeatureFetcher_Factory.create(
            provideFeatureStoreProvider, provideManifestStoreProvider);

    this.absClientProvider =
        AbsClient_Factory.create(
            developerHooksProvider,
            applicationProvider,
            clientStorePlatformProvider,
            ssnapMetricsHelperProvider,
            weblabDelegateProvider);

    this.absPingProvider = AbsPing_Factory.create(weblabDelegateProvider);

    this.absFeatureFetcherProvider =
        AbsFeatureFetcher_Factory.create(
            absClientProvider, ssnapMetricsHelperProvider);

    // MembersInjectors.noOp means no field or method injection runs on AbsDebugFeatureFetcher
    // beyond its constructor inputs.
    this.absDebugFeatureFetcherProvider =
        AbsDebugFeatureFetcher_Factory.create(
            MembersInjectors.<AbsDebugFeatureFetcher>noOp(),
            absClientProvider,
            developerHooksProvider,
            okHttpClientProvider,
            ssnapMetricsHelperProvider,
            absPingProvider);

    // The selector is created last because it takes all three fetcher providers plus developer
    // hooks. It is not memoized, so each featureFetcherSelector call goes back to the factory.
    this.featureFetcherSelectorProvider =
        FeatureFetcherSelector_Factory.create(
            ssnapFeatureFetcherProvider,
            absFeatureFetcherProvider,
            absDebugFeatureFetcherProvider,
            developerHooksProvider);
  }

  /**
   * Returns the exact platform object given to the Builder.
   */
  @Override
  public ClientStorePlatform clientStorePlatform() {
    return clientStorePlatformProvider.get();
  }

  @Override
  public ManifestStore manifestStore() {
    // The first call here triggers creation of the manifest store and its whole chain: file store,
    // signature validator, certificate and signature stores, and metrics helper. Later calls
    // return the cached instance.
    return provideManifestStoreProvider.get();
  }

  @Override
  public BundleStore bundleStore() {
    return provideBundleStoreProvider.get();
  }

  @Override
  public FeatureStore featureStore() {
    return provideFeatureStoreProvider.get();
  }

  @Override
  public FeatureManager featureManager() {
    return featureManagerProvider.get();
  }

  @Override
  public DeveloperHooksDelegate developerHooksDelegate() {
    // Returns the delegate object passed to developerHooksDelegate on the Builder.
    return developerHooksDelegateProvider.get();
  }

  @Override
  public FileStore signatureStore() {
    // Returns the same memoized signature store that the file signature validator was built with.
    return provideSignatureStoreProvider.get();
  }

  @Override
  public FeatureFetcherSelector featureFetcherSelector() {
    return featureFetcherSelectorProvider.get();
  }

  /**
   * The Builder holds plain references until build. Each setter may be called more than once, and
   * the last value wins.
   */
  public static final class Builder {
    private Application application;

    private ClientStoreModule clientStoreModule;

    private ClientStorePlatform clientStorePlatform;

    private DeveloperHooksDelegate developerHooksDelegate;

    private MarketplaceDelegate marketplaceDelegate;

    private MetricsDelegate metricsDelegate;

    private OkHttpClient okHttpClient;

    private SecurityModule securityModule;

    private WeblabDelegate weblabDelegate;

    private Builder() {}

    /**
     * build fills in the two modules, then requires the four delegates, then defaults the
     * application and HTTP client. Any missing delegate stops construction before a component
     * exists.
     */
    public ClientStoreComponent build() {
      // When no securityModule or clientStoreModule was set, a new instance is created, so
      // initialize can pass these modules to factories without a null check.
      if (securityModule == null) {
        this.securityModule = new SecurityModule();
      }
      if (clientStoreModule == null) {
        this.clientStoreModule = new ClientStoreModule();
      }
      // The message is built from the canonical class name; for example, an unset weblab delegate
      // reports WeblabDelegate's full name followed by "must be set".
      if (weblabDelegate == null) {
        throw new IllegalStateException(WeblabDelegate.class.getCanonicalName() + " must be set");
      }
      if (developerHooksDelegate == null) {
        throw new IllegalStateException(
            DeveloperHooksDelegate.class.getCanonicalName() + " must be set");
      }
      if (marketplaceDelegate == null) {
        throw new IllegalStateException(
            MarketplaceDelegate.class.getCanonicalName() + " must be set");
      }
      if (metricsDelegate == null) {
        throw new IllegalStateException(MetricsDelegate.class.getCanonicalName() + " must be set");
      }
      // With no application set, a fresh Application object is created and shared by every
      // provider that takes applicationProvider.
      if(application == null) {
        this.application = new Application();
      }
      // With no client set, a default OkHttpClient is created and shared by every file store and
      // the debug fetcher.
      if(okHttpClient == null) {
        this.okHttpClient = new OkHttpClient();
      }
      return new DaggerClientStoreComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on null, so a setter can never
     * clear a value. Leaving the setter uncalled is the only way to reach build's default or its
     * missing-value check.
     */
    public Builder clientStoreModule(ClientStoreModule clientStoreModule) {
      this.clientStoreModule = Preconditions.checkNotNull(clientStoreModule);
      return this;
    }

    public Builder securityModule(SecurityModule securityModule) {
      this.securityModule = Preconditions.checkNotNull(securityModule);
      return this;
    }

    public Builder weblabDelegate(WeblabDelegate weblabDelegate) {
      this.weblabDelegate = Preconditions.checkNotNull(weblabDelegate);
      return this;
    }

    public Builder developerHooksDelegate(DeveloperHooksDelegate developerHooksDelegate) {
      this.developerHooksDelegate = Preconditions.checkNotNull(developerHooksDelegate);
      return this;
    }

    public Builder marketplaceDelegate(MarketplaceDelegate marketplaceDelegate) {
      this.marketplaceDelegate = Preconditions.checkNotNull(marketplaceDelegate);
      return this;
    }

    public Builder metricsDelegate(MetricsDelegate metricsDelegate) {
      this.metricsDelegate = Preconditions.checkNotNull(metricsDelegate);
      return this;
    }

    public Builder clientStorePlatform(ClientStorePlatform clientStorePlatform) {
      this.clientStorePlatform = Preconditions.checkNotNull(clientStorePlatform);
      return this;
    }

    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public Builder okHttpClient(OkHttpClient okHttpClient) {
      this.okHttpClient = Preconditions.checkNotNull(okHttpClient);
      return this;
    }
  }
}
