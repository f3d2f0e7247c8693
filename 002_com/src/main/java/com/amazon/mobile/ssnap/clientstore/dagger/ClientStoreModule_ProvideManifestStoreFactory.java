/*
 * Supplies a ManifestStore through ClientStoreModule.provideManifestStore. It uses nine inputs:
 * the application, developer hooks, a FileStore, a feature manager, a manifest parser, metrics, a
 * StagedDeploymentManifestManager, a weblab delegate and a platform object. The
 * StagedDeploymentManifestManager it takes is the type
 * ClientStoreModule_ProvideStagedManifestManagerFactory returns. The ManifestStore it returns is
 * the type ClientStoreModule_ProvideFeatureStoreFactory takes. The constructor only stores
 * providers. Each get call resolves all nine in parameter order and calls the module again, so the
 * store is not cached here. A null from the module becomes a NullPointerException.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestParser;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.StagedDeploymentManifestManager;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientStoreModule_ProvideManifestStoreFactory implements Factory<ManifestStore> {
  private final ClientStoreModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DeveloperHooks> developerHooksProvider;

  /**
   * Typed only as FileStore, which is also the type
   * ClientStoreModule_ProvideManifestFileStoreFactory and
   * ClientStoreModule_ProvideSignatureStoreFactory return. The type alone does not decide which of
   * them reaches this field.
   */
  private final Provider<FileStore> manifestFileStoreProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ManifestParser> manifestParserProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  /**
   * Resolved on every get along with the rest, so a staged manager is requested each time a
   * ManifestStore is built.
   */
  private final Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  /**
   * Parameters are in the same order as the module method's arguments. Changing the order here
   * without changing create and get would mix up same-typed values only where the types match.
   * Elsewhere the compiler catches it.
   */
  public ClientStoreModule_ProvideManifestStoreFactory(
      ClientStoreModule module,
      Provider<Application> applicationProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<FileStore> manifestFileStoreProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ManifestParser> manifestParserProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.developerHooksProvider = developerHooksProvider;
    this.manifestFileStoreProvider = manifestFileStoreProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.manifestParserProvider = manifestParserProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.stagedDeploymentManifestManagerProvider = stagedDeploymentManifestManagerProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
  }

  @Override
  public ManifestStore get() {
    // Nine provider reads in constructor order. The first one that throws stops the rest and
    // prevents the module call. A non-null result is returned as is.
    return Preconditions.checkNotNull(
        module.provideManifestStore(
            applicationProvider.get(),
            developerHooksProvider.get(),
            manifestFileStoreProvider.get(),
            featureManagerProvider.get(),
            manifestParserProvider.get(),
            ssnapMetricsHelperProvider.get(),
            stagedDeploymentManifestManagerProvider.get(),
            weblabDelegateProvider.get(),
            clientStorePlatformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards to the constructor in unchanged order and checks nothing.
   */
  public static Factory<ManifestStore> create(
      ClientStoreModule module,
      Provider<Application> applicationProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<FileStore> manifestFileStoreProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ManifestParser> manifestParserProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    return new ClientStoreModule_ProvideManifestStoreFactory(module, applicationProvider, developerHooksProvider, manifestFileStoreProvider, featureManagerProvider, manifestParserProvider, ssnapMetricsHelperProvider, stagedDeploymentManifestManagerProvider, weblabDelegateProvider, clientStorePlatformProvider);
  }
}
