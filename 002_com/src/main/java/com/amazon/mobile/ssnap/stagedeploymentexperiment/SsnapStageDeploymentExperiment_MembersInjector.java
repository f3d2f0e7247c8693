/*
 * Fills the four @Inject fields of SsnapStageDeploymentExperiment from Dagger Providers.
 * injectMembers calls get() on each provider once per injection, so every instance receives
 * whatever its provider returns at that moment. The static inject methods each set one field from
 * a given provider without the null check that injectMembers performs.
 */
package com.amazon.mobile.ssnap.stagedeploymentexperiment;

import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapStageDeploymentExperiment_MembersInjector implements MembersInjector<SsnapStageDeploymentExperiment> {
  private final Provider<FeatureIntegrationFileManager> mFIFManagerProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<Localization> mLocalizationProvider;

  private final Provider<FileStore> mFeatureIntegFileStoreProvider;

  /**
   * The asserts only run when assertions are enabled. Without them a null provider surfaces as a
   * NullPointerException during injectMembers.
   */
  public SsnapStageDeploymentExperiment_MembersInjector(Provider<FeatureIntegrationFileManager> mFIFManagerProvider, Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider, Provider<Localization> mLocalizationProvider, Provider<FileStore> mFeatureIntegFileStoreProvider)  {
    assert mFIFManagerProvider != null;
    this.mFIFManagerProvider = mFIFManagerProvider;
    assert mSsnapMetricsHelperProvider != null;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert mFeatureIntegFileStoreProvider != null;
    this.mFeatureIntegFileStoreProvider = mFeatureIntegFileStoreProvider;
  }

  /**
   * Static factory that gives the same result as calling the constructor with the same four
   * providers.
   */
  public static MembersInjector<SsnapStageDeploymentExperiment> create(Provider<FeatureIntegrationFileManager> mFIFManagerProvider, Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider, Provider<Localization> mLocalizationProvider, Provider<FileStore> mFeatureIntegFileStoreProvider)  {
      return new SsnapStageDeploymentExperiment_MembersInjector(mFIFManagerProvider, mSsnapMetricsHelperProvider, mLocalizationProvider, mFeatureIntegFileStoreProvider);
  }


  @Override
  public void injectMembers(SsnapStageDeploymentExperiment instance) {
    // The explicit check reports a null target with a clear message instead of failing on the
    // first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Assignments write package-private fields directly, so this class must stay in the same
    // package as the injected type.
    instance.mFIFManager = mFIFManagerProvider.get();

    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();

    instance.mLocalization = mLocalizationProvider.get();

    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
  }

  /**
   * With a null instance this throws NullPointerException on the field write, because unlike
   * injectMembers it has no explicit check.
   */
  public static void injectMFIFManager(SsnapStageDeploymentExperiment instance, Provider<FeatureIntegrationFileManager> mFIFManagerProvider) {
    instance.mFIFManager = mFIFManagerProvider.get();
  }

  public static void injectMSsnapMetricsHelper(SsnapStageDeploymentExperiment instance, Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  public static void injectMLocalization(SsnapStageDeploymentExperiment instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }

  public static void injectMFeatureIntegFileStore(SsnapStageDeploymentExperiment instance, Provider<FileStore> mFeatureIntegFileStoreProvider) {
    instance.mFeatureIntegFileStore = mFeatureIntegFileStoreProvider.get();
  }
}
