/*
 * Supplies FeatureManager to Dagger through its injected constructor, which starts with an empty
 * feature map and the DeveloperHooks fetched from the provider.
 */
package com.amazon.mobile.ssnap.clientstore.featureintegration;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureManager_Factory implements Factory<FeatureManager> {
  private final Provider<DeveloperHooks> developerHooksProvider;

  public FeatureManager_Factory(Provider<DeveloperHooks> developerHooksProvider) {
    assert developerHooksProvider != null;
    this.developerHooksProvider = developerHooksProvider;
  }

  @Override
  public FeatureManager get() {
    // Each call constructs a new manager, so features registered via updateFeatures on one
    // instance are not seen by another.
    return new FeatureManager(developerHooksProvider.get());
  }

  public static Factory<FeatureManager> create(Provider<DeveloperHooks> developerHooksProvider) {
    return new FeatureManager_Factory(developerHooksProvider);
  }
}
