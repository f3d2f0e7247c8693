/*
 * Fills the eight dependency fields of an SsnapFragmentImpl from providers. The constructor and
 * the static create method only store the providers; nothing is resolved until injection time.
 * injectMembers then calls each provider once and assigns the result to the matching field in a
 * fixed order. The static injectX methods do the same for a single field without needing an
 * injector instance. The fields are written directly, so they must stay visible to this package.
 */
package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.FeatureInstanceManager;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapLogger;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapFragmentImpl_MembersInjector implements MembersInjector<SsnapFragmentImpl> {
  /**
   * One provider per injected field; holding providers rather than values means each injection
   * asks for a value at that moment.
   */
  private final Provider<CoreManager> mCoreManagerProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<FeatureInstanceManager> mFeatureInstanceManagerProvider;

  private final Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider;

  private final Provider<SsnapLogger> mSsnapLoggerProvider;

  public SsnapFragmentImpl_MembersInjector(Provider<CoreManager> mCoreManagerProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<Debuggability> mDebuggabilityProvider, Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<FeatureInstanceManager> mFeatureInstanceManagerProvider,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider,
      Provider<SsnapLogger> mSsnapLoggerProvider) {
    // Providers are stored unchecked; a null one only fails later, when injection calls get on it.
    this.mCoreManagerProvider = mCoreManagerProvider;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    this.mClientStoreProvider = mClientStoreProvider;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    this.mFeatureInstanceManagerProvider = mFeatureInstanceManagerProvider;
    this.mDefaultLifecycleListenerProvider = mDefaultLifecycleListenerProvider;
    this.mSsnapLoggerProvider = mSsnapLoggerProvider;
  }

  /**
   * Same result as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<SsnapFragmentImpl> create(Provider<CoreManager> mCoreManagerProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<Debuggability> mDebuggabilityProvider, Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<FeatureInstanceManager> mFeatureInstanceManagerProvider,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider,
      Provider<SsnapLogger> mSsnapLoggerProvider) {
    return new SsnapFragmentImpl_MembersInjector(mCoreManagerProvider, mLaunchManagerProvider, mDebuggabilityProvider, mClientStoreProvider, mSsnapMetricsHelperProvider, mFeatureInstanceManagerProvider, mDefaultLifecycleListenerProvider, mSsnapLoggerProvider);
  }

  @Override
  public void injectMembers(SsnapFragmentImpl instance) {
    // Rejects null up front with a clear message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another. If a provider throws partway through, the fields before it
    // are already replaced and those after it keep their old values.
    instance.mCoreManager = mCoreManagerProvider.get();
    instance.mLaunchManager = mLaunchManagerProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mClientStore = mClientStoreProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mFeatureInstanceManager = mFeatureInstanceManagerProvider.get();
    instance.mDefaultLifecycleListener = mDefaultLifecycleListenerProvider.get();
    instance.mSsnapLogger = mSsnapLoggerProvider.get();
  }

  /**
   * Sets only this field and leaves the others untouched; each call asks the provider again.
   */
  public static void injectMCoreManager(SsnapFragmentImpl instance,
      Provider<CoreManager> mCoreManagerProvider) {
    instance.mCoreManager = mCoreManagerProvider.get();
  }

  public static void injectMLaunchManager(SsnapFragmentImpl instance,
      Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMDebuggability(SsnapFragmentImpl instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMClientStore(SsnapFragmentImpl instance,
      Provider<ClientStore> mClientStoreProvider) {
    instance.mClientStore = mClientStoreProvider.get();
  }

  public static void injectMSsnapMetricsHelper(SsnapFragmentImpl instance,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  public static void injectMFeatureInstanceManager(SsnapFragmentImpl instance,
      Provider<FeatureInstanceManager> mFeatureInstanceManagerProvider) {
    instance.mFeatureInstanceManager = mFeatureInstanceManagerProvider.get();
  }

  /**
   * The listener comes from the provider like every other dependency; nothing here checks it
   * against other listeners.
   */
  public static void injectMDefaultLifecycleListener(SsnapFragmentImpl instance,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider) {
    instance.mDefaultLifecycleListener = mDefaultLifecycleListenerProvider.get();
  }

  public static void injectMSsnapLogger(SsnapFragmentImpl instance,
      Provider<SsnapLogger> mSsnapLoggerProvider) {
    // As with every single-field method, calling it again overwrites the field with whatever the
    // provider returns then.
    instance.mSsnapLogger = mSsnapLoggerProvider.get();
  }
}
