/*
 * Fills the dependency fields of an existing LaunchManagerImpl through Dagger's MembersInjector
 * contract. The constructor, or create, only stores eight providers and resolves none of them.
 * injectMembers then rejects a null target and calls the static inject methods in a fixed order,
 * and each one writes a single field straight into the instance. Seven fields receive the value
 * their provider returns at that moment. mDebugUtils instead receives a memoizing Lazy wrapper, so
 * DebugUtils is resolved on first use rather than during injection.
 */
package com.amazon.mobile.ssnap.api;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import java.util.Objects;

import javax.inject.Provider;

/**
 * The inject methods assign fields of LaunchManagerImpl directly, so those fields must not be
 * private and must stay visible from this package.
 */
public final class LaunchManagerImpl_MembersInjector implements MembersInjector<LaunchManagerImpl> {
  /**
   * Providers are held rather than their values, so every injectMembers call asks them again;
   * whether that yields a fresh or a shared object depends on how each binding is scoped, not on
   * this class.
   */
  private final Provider<MShopFeatureManager> mMShopFeatureManagerProvider;

  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<DebugUtils> mDebugUtilsProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider;

  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<SsnapFeatureLifecycleListener> mSsnapFeatureLifecycleListenerProvider;

  /**
   * No provider is called or null-checked here; a null provider only shows up as a
   * NullPointerException when injectMembers reaches its inject method.
   */
  public LaunchManagerImpl_MembersInjector(
      Provider<MShopFeatureManager> mMShopFeatureManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<DebugSettings> mDebugSettingsProvider,
      Provider<DebugUtils> mDebugUtilsProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapFeatureLifecycleListener> mSsnapFeatureLifecycleListenerProvider) {
    this.mMShopFeatureManagerProvider = mMShopFeatureManagerProvider;
    this.mMetricsHelperProvider = mMetricsHelperProvider;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    this.mDebugUtilsProvider = mDebugUtilsProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    this.mReactInstanceManagerFactoryProvider = mReactInstanceManagerFactoryProvider;
    this.mClientStoreProvider = mClientStoreProvider;
    this.mSsnapFeatureLifecycleListenerProvider = mSsnapFeatureLifecycleListenerProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor and hands the result back typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<LaunchManagerImpl> create(
      Provider<MShopFeatureManager> mMShopFeatureManagerProvider,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<DebugSettings> mDebugSettingsProvider, Provider<DebugUtils> mDebugUtilsProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapFeatureLifecycleListener> mSsnapFeatureLifecycleListenerProvider) {
    return new LaunchManagerImpl_MembersInjector(mMShopFeatureManagerProvider, mMetricsHelperProvider, mDebugSettingsProvider, mDebugUtilsProvider, mDebuggabilityProvider, mReactInstanceManagerFactoryProvider, mClientStoreProvider, mSsnapFeatureLifecycleListenerProvider);
  }

  @Override
  public void injectMembers(LaunchManagerImpl instance) {
    // This runs before any provider is called, so a null target fails fast with this message and
    // no provider's get() runs.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Fields are filled in this order, and each provider's get() runs in the same order; if one
    // throws, the fields above stay set and the ones below keep their previous values.
    injectMMShopFeatureManager(instance, mMShopFeatureManagerProvider);
    injectMMetricsHelper(instance, mMetricsHelperProvider);
    injectMDebugSettings(instance, mDebugSettingsProvider);
    injectMDebugUtils(instance, mDebugUtilsProvider);
    injectMDebuggability(instance, mDebuggabilityProvider);
    injectMReactInstanceManagerFactory(instance, mReactInstanceManagerFactoryProvider);
    injectMClientStore(instance, mClientStoreProvider);
    injectMSsnapFeatureLifecycleListener(instance, mSsnapFeatureLifecycleListenerProvider);
  }

  /**
   * Static so that a caller can inject this single field on its own; it calls get() once and
   * overwrites whatever the field held before.
   */
  public static void injectMMShopFeatureManager(LaunchManagerImpl instance,
      Provider<MShopFeatureManager> mMShopFeatureManagerProvider) {
    instance.mMShopFeatureManager = mMShopFeatureManagerProvider.get();
  }

  public static void injectMMetricsHelper(LaunchManagerImpl instance,
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  public static void injectMDebugSettings(LaunchManagerImpl instance,
      Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  public static void injectMDebugUtils(LaunchManagerImpl instance,
      Provider<DebugUtils> mDebugUtilsProvider) {
    // DoubleCheck.lazy wraps the provider in a Lazy that calls get() only on the first Lazy.get()
    // and returns that same result afterward, so the field must be typed as Lazy<DebugUtils> and
    // building DebugUtils waits until LaunchManagerImpl first asks for it.
    instance.mDebugUtils = DoubleCheck.lazy(mDebugUtilsProvider);
  }

  public static void injectMDebuggability(LaunchManagerImpl instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMReactInstanceManagerFactory(LaunchManagerImpl instance,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
  }

  public static void injectMClientStore(LaunchManagerImpl instance,
      Provider<ClientStore> mClientStoreProvider) {
    instance.mClientStore = mClientStoreProvider.get();
  }

  public static void injectMSsnapFeatureLifecycleListener(LaunchManagerImpl instance,
      Provider<SsnapFeatureLifecycleListener> mSsnapFeatureLifecycleListenerProvider) {
    // This last step makes the lifecycle listener the final value resolved, so any failure while
    // building it leaves every other field already assigned.
    instance.mSsnapFeatureLifecycleListener = mSsnapFeatureLifecycleListenerProvider.get();
  }
}
