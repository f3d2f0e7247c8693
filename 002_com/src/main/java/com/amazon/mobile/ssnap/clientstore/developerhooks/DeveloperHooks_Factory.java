/*
 * Lets Dagger build DeveloperHooks by pulling a DeveloperHooksDelegate from a Provider and handing
 * it to the injected constructor.
 */
package com.amazon.mobile.ssnap.clientstore.developerhooks;

import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeveloperHooks_Factory implements Factory<DeveloperHooks> {
  private final Provider<DeveloperHooksDelegate> developerHooksDelegateProvider;

  public DeveloperHooks_Factory(Provider<DeveloperHooksDelegate> developerHooksDelegateProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert developerHooksDelegateProvider != null;
    this.developerHooksDelegateProvider = developerHooksDelegateProvider;
  }

  @Override
  public DeveloperHooks get() {
    // The provider is asked on every call, and each get() yields a new instance.
    return new DeveloperHooks(developerHooksDelegateProvider.get());
  }

  public static Factory<DeveloperHooks> create(
      Provider<DeveloperHooksDelegate> developerHooksDelegateProvider) {
    return new DeveloperHooks_Factory(developerHooksDelegateProvider);
  }
}
