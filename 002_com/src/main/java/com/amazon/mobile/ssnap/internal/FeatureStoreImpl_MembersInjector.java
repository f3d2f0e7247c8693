/*
 * Sets the four injectable fields of FeatureStoreImpl (bundle store, localization, manifest store,
 * platform) from providers in the same way as the FeatureProfile injector: one provider is kept
 * per field, injectMembers calls get() on each and assigns the fields in declaration order, and
 * each static inject method sets just one field.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeatureStoreImpl_MembersInjector implements MembersInjector<FeatureStoreImpl> {
  private final Provider<BundleStore> mBundleStoreProvider;

  private final Provider<Localization> mLocalizationProvider;

  private final Provider<ManifestStore> mManifestStoreProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  public FeatureStoreImpl_MembersInjector(
      Provider<BundleStore> mBundleStoreProvider,
      Provider<Localization> mLocalizationProvider,
      Provider<ManifestStore> mManifestStoreProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException during injection.
    assert mBundleStoreProvider != null;
    this.mBundleStoreProvider = mBundleStoreProvider;
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert mManifestStoreProvider != null;
    this.mManifestStoreProvider = mManifestStoreProvider;
    assert mSsnapPlatformProvider != null;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
  }

  public static MembersInjector<FeatureStoreImpl> create(
      Provider<BundleStore> mBundleStoreProvider,
      Provider<Localization> mLocalizationProvider,
      Provider<ManifestStore> mManifestStoreProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    return new FeatureStoreImpl_MembersInjector(
        mBundleStoreProvider,
        mLocalizationProvider,
        mManifestStoreProvider,
        mSsnapPlatformProvider);
  }

  @Override
  public void injectMembers(FeatureStoreImpl instance) {
    // A null target is refused before any provider is called, so no provider value is requested in
    // vain.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are taken from get() at injection time, so what each field holds depends on how its
    // provider is bound.
    instance.mBundleStore = mBundleStoreProvider.get();
    instance.mLocalization = mLocalizationProvider.get();
    instance.mManifestStore = mManifestStoreProvider.get();
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }

  /**
   * Lets a caller set only the bundle store from a provider without building this injector; the
   * instance must not be null.
   */
  public static void injectMBundleStore(
      FeatureStoreImpl instance, Provider<BundleStore> mBundleStoreProvider) {
    instance.mBundleStore = mBundleStoreProvider.get();
  }

  public static void injectMLocalization(
      FeatureStoreImpl instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }

  public static void injectMManifestStore(
      FeatureStoreImpl instance, Provider<ManifestStore> mManifestStoreProvider) {
    instance.mManifestStore = mManifestStoreProvider.get();
  }

  public static void injectMSsnapPlatform(
      FeatureStoreImpl instance, Provider<SsnapPlatform> mSsnapPlatformProvider) {
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }
}
