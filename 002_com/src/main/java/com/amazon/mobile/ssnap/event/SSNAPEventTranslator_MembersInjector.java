/*
 * Sets the mDispatcher field of an SSNAPEventTranslator from a Provider of DispatcherImpl. It
 * works either through a MembersInjector instance built by create, or through the static
 * injectMDispatcher helper.
 */
package com.amazon.mobile.ssnap.event;

import com.amazon.mobile.ssnap.api.DispatcherImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSNAPEventTranslator_MembersInjector implements MembersInjector<SSNAPEventTranslator> {
  private final Provider<DispatcherImpl> mDispatcherProvider;

  public SSNAPEventTranslator_MembersInjector(Provider<DispatcherImpl> mDispatcherProvider) {
    this.mDispatcherProvider = mDispatcherProvider;
  }

  public static MembersInjector<SSNAPEventTranslator> create(
      Provider<DispatcherImpl> mDispatcherProvider) {
    return new SSNAPEventTranslator_MembersInjector(mDispatcherProvider);
  }

  @Override
  public void injectMembers(SSNAPEventTranslator instance) {
    // Rejects a null target before touching the field, so the failure names the cause.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so each translator gets whatever instance the
    // provider hands out at that moment.
    instance.mDispatcher = mDispatcherProvider.get();
  }

  public static void injectMDispatcher(
      SSNAPEventTranslator instance, Provider<DispatcherImpl> mDispatcherProvider) {
    instance.mDispatcher = mDispatcherProvider.get();
  }
}
