package com.amazon.mobile.ssnap;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.CoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapActivity_MembersInjector implements MembersInjector<SsnapActivity> {
  private final Provider<CoreManager> mCoreManagerProvider;
  private final Provider<Debuggability> mDebuggabilityProvider;

  public SsnapActivity_MembersInjector(
      Provider<CoreManager> mCoreManagerProvider, Provider<Debuggability> mDebuggabilityProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider is accepted and
    // fails later at get().
    assert mCoreManagerProvider != null;
    this.mCoreManagerProvider = mCoreManagerProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<SsnapActivity> create(
      Provider<CoreManager> mCoreManagerProvider, Provider<Debuggability> mDebuggabilityProvider) {
    return new SsnapActivity_MembersInjector(mCoreManagerProvider, mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(SsnapActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCoreManager = mCoreManagerProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  /**
   * Static single-field injectors. Each sets one field and leaves the other untouched.
   */
  public static void injectMCoreManager(
      SsnapActivity instance, Provider<CoreManager> mCoreManagerProvider) {
    instance.mCoreManager = mCoreManagerProvider.get();
  }

  public static void injectMDebuggability(
      SsnapActivity instance, Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
