/*
 * Fills the three injected fields of SsnapInitializerImpl from Providers, either all at once
 * through injectMembers or one at a time through the static inject methods. Each field receives
 * whatever its Provider's get returns at the moment of injection, so the provider's own scoping
 * decides whether instances are shared.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SsnapInitializerImpl_MembersInjector implements MembersInjector<SsnapInitializerImpl> {
  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<Debuggability> mDebugabbilityProvider;

  private final Provider<WeblabRegistration> mWeblabRegistrationProvider;

  // Only stores the providers; nothing is fetched until injectMembers or a static inject method
  // runs.
  public SsnapInitializerImpl_MembersInjector(
      Provider<Availability> mAvailabilityProvider,
      Provider<Debuggability> mDebugabbilityProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider) {
    this.mAvailabilityProvider = mAvailabilityProvider;
    this.mDebugabbilityProvider = mDebugabbilityProvider;
    this.mWeblabRegistrationProvider = mWeblabRegistrationProvider;
  }

  public static MembersInjector<SsnapInitializerImpl> create(
      Provider<Availability> mAvailabilityProvider,
      Provider<Debuggability> mDebugabbilityProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider) {
    return new SsnapInitializerImpl_MembersInjector(
        mAvailabilityProvider, mDebugabbilityProvider, mWeblabRegistrationProvider);
  }

  @Override
  public void injectMembers(SsnapInitializerImpl instance) {
    // A null instance is rejected with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are called in the order Availability, Debuggability, WeblabRegistration; if one
    // get throws, the later fields stay unset.
    instance.mAvailability = mAvailabilityProvider.get();
    instance.mDebugabbility = mDebugabbilityProvider.get();
    instance.mWeblabRegistration = mWeblabRegistrationProvider.get();
  }

  // Each static helper sets one field without the null check done in injectMembers, so a null
  // instance fails only at the assignment, after the provider has been called.
  public static void injectMAvailability(SsnapInitializerImpl instance,
      Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  public static void injectMDebugabbility(SsnapInitializerImpl instance,
      Provider<Debuggability> mDebugabbilityProvider) {
    instance.mDebugabbility = mDebugabbilityProvider.get();
  }

  public static void injectMWeblabRegistration(SsnapInitializerImpl instance,
      Provider<WeblabRegistration> mWeblabRegistrationProvider) {
    instance.mWeblabRegistration = mWeblabRegistrationProvider.get();
  }
}
