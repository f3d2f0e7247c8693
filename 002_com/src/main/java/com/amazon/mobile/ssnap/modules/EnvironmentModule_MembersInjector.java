/*
 * Fills EnvironmentModule's ApplicationInformation and Debuggability fields from their providers.
 * injectMembers checks the instance for null and then calls each provider once per injection. The
 * static helpers set a single field from a provider and do not check the instance. The providers
 * are fixed at construction.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnvironmentModule_MembersInjector implements MembersInjector<EnvironmentModule> {
  private final Provider<ApplicationInformation> mApplicationInformationProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  public EnvironmentModule_MembersInjector(
      Provider<ApplicationInformation> mApplicationInformationProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    // These asserts are active only when assertions are enabled; otherwise a null provider is kept
    // and fails at its first get().
    assert mApplicationInformationProvider != null;
    this.mApplicationInformationProvider = mApplicationInformationProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<EnvironmentModule> create(
      Provider<ApplicationInformation> mApplicationInformationProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    return new EnvironmentModule_MembersInjector(
        mApplicationInformationProvider, mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(EnvironmentModule instance) {
    // The explicit null check gives a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() runs on every injection; whether the same object comes back depends on how the
    // provider is scoped.
    instance.mApplicationInformation = mApplicationInformationProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMApplicationInformation(
      EnvironmentModule instance,
      Provider<ApplicationInformation> mApplicationInformationProvider) {
    instance.mApplicationInformation = mApplicationInformationProvider.get();
  }

  public static void injectMDebuggability(
      EnvironmentModule instance, Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
