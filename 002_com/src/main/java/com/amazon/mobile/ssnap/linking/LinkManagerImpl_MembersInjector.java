/*
 * Copies values from three providers into the package-visible fields of a LinkManagerImpl, calling
 * get() on each provider at injection time. injectMembers fills all three fields in one call after
 * rejecting a null target. The static helpers each fill a single field from a single provider, so
 * callers can inject fields individually.
 */
package com.amazon.mobile.ssnap.linking;

import android.app.Application;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkManagerImpl_MembersInjector implements MembersInjector<LinkManagerImpl> {
  private final Provider<Application> mApplicationProvider;

  private final Provider<MShopFeatureManager> mMShopFeatureManagerProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  public LinkManagerImpl_MembersInjector(Provider<Application> mApplicationProvider, Provider<MShopFeatureManager> mMShopFeatureManagerProvider, Provider<LaunchManager> mLaunchManagerProvider) {
    this.mApplicationProvider = mApplicationProvider;
    this.mMShopFeatureManagerProvider = mMShopFeatureManagerProvider;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
  }

  public static MembersInjector<LinkManagerImpl> create(Provider<Application> mApplicationProvider, Provider<MShopFeatureManager> mMShopFeatureManagerProvider, Provider<LaunchManager> mLaunchManagerProvider) {
    return new LinkManagerImpl_MembersInjector(mApplicationProvider, mMShopFeatureManagerProvider, mLaunchManagerProvider);
  }

  @Override
  public void injectMembers(LinkManagerImpl instance) {
    // Failing here with a clear message is more helpful than a bare NullPointerException on the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per injection. Whether repeated injections share one object
    // depends on how that provider is scoped.
    instance.mApplication = mApplicationProvider.get();
    instance.mMShopFeatureManager = mMShopFeatureManagerProvider.get();
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  /**
   * These helpers have no null check, so a null instance fails when the field is written.
   */
  public static void injectMApplication(LinkManagerImpl instance, Provider<Application> mApplicationProvider) {
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMMShopFeatureManager(LinkManagerImpl instance, Provider<MShopFeatureManager> mMShopFeatureManagerProvider) {
    instance.mMShopFeatureManager = mMShopFeatureManagerProvider.get();
  }

  public static void injectMLaunchManager(LinkManagerImpl instance, Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }
}
