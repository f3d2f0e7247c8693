/*
 * Builds ManifestStoreImpl instances for dependency injection from nine providers, one per
 * constructor parameter. Each get() call asks every provider for a value and passes the values in
 * the constructor's parameter order, so the fields here must stay matched to that list. create()
 * is a static shortcut that wraps the same nine providers in a new factory.
 */
package com.amazon.mobile.ssnap.clientstore.manifeststore;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestStoreImpl_Factory implements Factory<ManifestStoreImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<DeveloperHooks> developerHooksProvider;

  private final Provider<FileStore> fileStoreProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ManifestParser> manifestParserProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  public ManifestStoreImpl_Factory(Provider<Application> applicationProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<FileStore> fileStoreProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ManifestParser> manifestParserProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    this.applicationProvider = applicationProvider;
    this.developerHooksProvider = developerHooksProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.manifestParserProvider = manifestParserProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.stagedDeploymentManifestManagerProvider = stagedDeploymentManifestManagerProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
  }

  @Override
  public ManifestStoreImpl get() {
    // Builds a new object on every call; the class's @Singleton scope is not applied here, so any
    // reuse has to come from whatever wraps this factory.
    return new ManifestStoreImpl(applicationProvider.get(), developerHooksProvider.get(),
        fileStoreProvider.get(), featureManagerProvider.get(), manifestParserProvider.get(),
        ssnapMetricsHelperProvider.get(), stagedDeploymentManifestManagerProvider.get(),
        weblabDelegateProvider.get(), clientStorePlatformProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and adds no logic of its own.
   */
  public static Factory<ManifestStoreImpl> create(Provider<Application> applicationProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<FileStore> fileStoreProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ManifestParser> manifestParserProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<StagedDeploymentManifestManager> stagedDeploymentManifestManagerProvider,
      Provider<WeblabDelegate> weblabDelegateProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider) {
    return new ManifestStoreImpl_Factory(applicationProvider, developerHooksProvider,
        fileStoreProvider, featureManagerProvider, manifestParserProvider,
        ssnapMetricsHelperProvider, stagedDeploymentManifestManagerProvider,
        weblabDelegateProvider, clientStorePlatformProvider);
  }
}
