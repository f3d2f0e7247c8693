/*
 * Fills the two injected fields of a WarmingStartupTask from Dagger providers. The constructor, or
 * the static create, stores one provider per field. injectMembers calls each provider's get once
 * per injection, assigning the availability check first and the React instance manager factory
 * second. The two static inject methods each set a single field from the provider passed in.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.util.Availability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WarmingStartupTask_MembersInjector implements MembersInjector<WarmingStartupTask> {
  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider;

  public WarmingStartupTask_MembersInjector(
      Provider<Availability> mAvailabilityProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
    this.mAvailabilityProvider = mAvailabilityProvider;
    this.mReactInstanceManagerFactoryProvider = mReactInstanceManagerFactoryProvider;
  }

  public static MembersInjector<WarmingStartupTask> create(
      Provider<Availability> mAvailabilityProvider,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
    return new WarmingStartupTask_MembersInjector(
        mAvailabilityProvider, mReactInstanceManagerFactoryProvider);
  }

  @Override
  public void injectMembers(WarmingStartupTask instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAvailability = mAvailabilityProvider.get();
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
  }

  /**
   * Unlike injectMembers this does no null check, so a null instance fails with
   * NullPointerException at the assignment, after the provider has been called.
   */
  public static void injectMAvailability(
      WarmingStartupTask instance, Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  public static void injectMReactInstanceManagerFactory(
      WarmingStartupTask instance,
      Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
  }
}
