/*
 * Holds the Provider for SsnapReactPackage's one injected field and assigns its result to
 * mDebuggability in injectMembers. A null target is rejected with a NullPointerException. create
 * and injectMDebuggability are static helpers that do the same work.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.debug.Debuggability;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapReactPackage_MembersInjector implements MembersInjector<SsnapReactPackage> {
  private final Provider<Debuggability> mDebuggabilityProvider;

  public SsnapReactPackage_MembersInjector(Provider<Debuggability> mDebuggabilityProvider) {  
    // Checked only when assertions are enabled.
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<SsnapReactPackage> create(Provider<Debuggability> mDebuggabilityProvider) {  
    return new SsnapReactPackage_MembersInjector(mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(SsnapReactPackage instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMDebuggability(SsnapReactPackage instance, Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
