/*
 * Fills the two injected fields of MShopDeveloperHooksDelegate from providers held at
 * construction. injectMembers sets both fields together, and the static helpers each set one field
 * from a provider passed in.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MShopDeveloperHooksDelegate_MembersInjector implements MembersInjector<MShopDeveloperHooksDelegate> {
  private final Provider<Debuggability> mDebuggabilityProvider;
  private final Provider<DebugSettings> mDebugSettingsProvider;

  public MShopDeveloperHooksDelegate_MembersInjector(Provider<Debuggability> mDebuggabilityProvider, Provider<DebugSettings> mDebugSettingsProvider) {  
    // These asserts only run when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with a NullPointerException at get().
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    assert mDebugSettingsProvider != null;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
  }

  public static MembersInjector<MShopDeveloperHooksDelegate> create(Provider<Debuggability> mDebuggabilityProvider, Provider<DebugSettings> mDebugSettingsProvider) {  
      return new MShopDeveloperHooksDelegate_MembersInjector(mDebuggabilityProvider, mDebugSettingsProvider);
  }

  @Override
  public void injectMembers(MShopDeveloperHooksDelegate instance) {  
    // The instance is checked before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked for a value on every injection. Whether that returns a shared
    // instance depends on its binding.
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do not check the instance for null.
   */
  public static void injectMDebuggability(MShopDeveloperHooksDelegate instance, Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMDebugSettings(MShopDeveloperHooksDelegate instance, Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }
}
