/*
 * Fills the seven dependency fields of a FeatureStoreModule from Dagger providers. An injector is
 * built through create or the constructor with one Provider per field and keeps those providers
 * for its whole life. Each injectMembers call pulls a value from every provider and writes it
 * straight into the matching field of the given module, so those fields must stay visible to this
 * package. The static injectM helpers do the same for a single field, using a provider the caller
 * passes in, and skip the null check on the instance.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeatureStoreModule_MembersInjector implements MembersInjector<FeatureStoreModule> {
  /**
   * Providers are held rather than values, so each injection asks them afresh. Whether that yields
   * a new object or a shared one depends on how each provider is bound.
   */
  private final Provider<FeatureStore> mFeatureStoreProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  private final Provider<BundleStore> mBundleStoreProvider;

  private final Provider<ManifestStore> mManifestStoreProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  public FeatureStoreModule_MembersInjector(Provider<FeatureStore> mFeatureStoreProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<BundleStore> mBundleStoreProvider, Provider<ManifestStore> mManifestStoreProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<DebugSettings> mDebugSettingsProvider) {
    // Java assert statements only run when assertions are enabled. Otherwise a null provider is
    // stored as given and throws a NullPointerException at its first get() call.
    assert mFeatureStoreProvider != null;
    this.mFeatureStoreProvider = mFeatureStoreProvider;
    assert mFeatureManagerProvider != null;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    assert mMetricsHelperProvider != null;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
    assert mBundleStoreProvider != null;
    this.mBundleStoreProvider = mBundleStoreProvider;
    assert mManifestStoreProvider != null;
    this.mManifestStoreProvider = mManifestStoreProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    assert mDebugSettingsProvider != null;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
  }

  public static MembersInjector<FeatureStoreModule> create(
      Provider<FeatureStore> mFeatureStoreProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<BundleStore> mBundleStoreProvider, Provider<ManifestStore> mManifestStoreProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<DebugSettings> mDebugSettingsProvider) {
    // Static entry point that just forwards to the constructor, passing the providers in the same
    // order as the fields.
    return new FeatureStoreModule_MembersInjector(mFeatureStoreProvider, mFeatureManagerProvider, 
        mMetricsHelperProvider, mBundleStoreProvider, mManifestStoreProvider, mDebuggabilityProvider, 
        mDebugSettingsProvider);
  }

  @Override
  public void injectMembers(FeatureStoreModule instance) {
    // Rejects a null module up front with a clear message, rather than failing at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, with one get() per provider per call. If a provider
    // throws, the fields after it keep their previous values.
    instance.mFeatureStore = mFeatureStoreProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
    instance.mBundleStore = mBundleStoreProvider.get();
    instance.mManifestStore = mManifestStoreProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does no null check, so a null instance throws a plain
   * NullPointerException at the assignment.
   */
  public static void injectMFeatureStore(FeatureStoreModule instance,
      Provider<FeatureStore> mFeatureStoreProvider) {
    instance.mFeatureStore = mFeatureStoreProvider.get();
  }

  public static void injectMFeatureManager(FeatureStoreModule instance,
      Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMMetricsHelper(FeatureStoreModule instance,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  public static void injectMBundleStore(FeatureStoreModule instance,
      Provider<BundleStore> mBundleStoreProvider) {
    instance.mBundleStore = mBundleStoreProvider.get();
  }

  public static void injectMManifestStore(FeatureStoreModule instance,
      Provider<ManifestStore> mManifestStoreProvider) {
    instance.mManifestStore = mManifestStoreProvider.get();
  }

  public static void injectMDebuggability(FeatureStoreModule instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMDebugSettings(FeatureStoreModule instance,
      Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }
}
