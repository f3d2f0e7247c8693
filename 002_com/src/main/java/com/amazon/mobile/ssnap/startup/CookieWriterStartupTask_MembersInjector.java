/*
 * Sets the CookieWriter field of a CookieWriterStartupTask from one provider, which injectMembers
 * calls eagerly once per injected instance.
 */
package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.util.CookieWriter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CookieWriterStartupTask_MembersInjector implements MembersInjector<CookieWriterStartupTask> {
  private final Provider<CookieWriter> mCookieWriterProvider;

  public CookieWriterStartupTask_MembersInjector(
      Provider<CookieWriter> mCookieWriterProvider) {
    this.mCookieWriterProvider = mCookieWriterProvider;
  }

  public static MembersInjector<CookieWriterStartupTask> create(
      Provider<CookieWriter> mCookieWriterProvider) {
    return new CookieWriterStartupTask_MembersInjector(mCookieWriterProvider);
  }

  @Override
  public void injectMembers(CookieWriterStartupTask instance) {
    // A null task is refused with a NullPointerException before any provider is touched, so no
    // provider runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCookieWriter = mCookieWriterProvider.get();
  }
}
