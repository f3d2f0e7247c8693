/*
 * Supplies the seven @Inject fields of SsnapMigrationFragment, among them its core manager, launch
 * manager, client store and metrics helper, from Dagger providers fixed at construction. The
 * constructor and create take the providers in one fixed order, and injectMembers assigns each
 * matching field from them; the static inject methods instead set a single field from a provider
 * the caller passes. Every field is written by direct assignment, so the fragment's fields must
 * stay visible to this package.
 */
package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.fling.ReactFlingGestureListenerManager;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapMigrationFragment_MembersInjector implements MembersInjector<SsnapMigrationFragment> {
  /**
   * Each provider pairs with one fragment field of the same type; none is read until injectMembers
   * or a static inject method runs.
   */
  private final Provider<CoreManager> mCoreManagerProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<ClientStore> mClientStoreProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  private final Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider;

  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SsnapMigrationFragment_MembersInjector(
      Provider<CoreManager> mCoreManagerProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider,
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    // These asserts only check when assertions are enabled; with them off, a null provider is kept
    // and shows up as a NullPointerException on its first get().
    assert mCoreManagerProvider != null;
    this.mCoreManagerProvider = mCoreManagerProvider;
    assert mLaunchManagerProvider != null;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    assert mClientStoreProvider != null;
    this.mClientStoreProvider = mClientStoreProvider;
    assert mSsnapMetricsHelperProvider != null;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
    assert mReactFlingGestureListenerManagerProvider != null;
    this.mReactFlingGestureListenerManagerProvider = mReactFlingGestureListenerManagerProvider;
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  /**
   * Static factory taking the same arguments in the same order as the constructor, returned
   * through the MembersInjector interface.
   */
  public static MembersInjector<SsnapMigrationFragment> create(
      Provider<CoreManager> mCoreManagerProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<ClientStore> mClientStoreProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider,
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
      return new SsnapMigrationFragment_MembersInjector(mCoreManagerProvider, mLaunchManagerProvider, mDebuggabilityProvider, mClientStoreProvider, mSsnapMetricsHelperProvider, mReactFlingGestureListenerManagerProvider, mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(SsnapMigrationFragment instance) {  
    // A null fragment is rejected with an explicit message before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order with one get() each; if a provider throws, the fields
    // after it stay unset.
    instance.mCoreManager = mCoreManagerProvider.get();
    instance.mLaunchManager = mLaunchManagerProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mClientStore = mClientStoreProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    instance.mReactFlingGestureListenerManager = mReactFlingGestureListenerManagerProvider.get();
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  /**
   * Sets mCoreManager alone; unlike injectMembers, a null instance is not checked and fails on the
   * assignment.
   */
  public static void injectMCoreManager(
      SsnapMigrationFragment instance, Provider<CoreManager> mCoreManagerProvider) {
    instance.mCoreManager = mCoreManagerProvider.get();
  }

  public static void injectMLaunchManager(
      SsnapMigrationFragment instance, Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMDebuggability(
      SsnapMigrationFragment instance, Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMClientStore(
      SsnapMigrationFragment instance, Provider<ClientStore> mClientStoreProvider) {
    instance.mClientStore = mClientStoreProvider.get();
  }

  public static void injectMSsnapMetricsHelper(
      SsnapMigrationFragment instance,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  public static void injectMReactFlingGestureListenerManager(
      SsnapMigrationFragment instance,
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider) {
    instance.mReactFlingGestureListenerManager = mReactFlingGestureListenerManagerProvider.get();
  }

  /**
   * Last of the single-field setters; adding a field means a provider, a constructor slot, a line
   * in injectMembers and one such method.
   */
  public static void injectMMarketplaceResources(
      SsnapMigrationFragment instance,
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
