/*
 * Sets the event bus field of a DispatcherImpl from a provider. This is done either through an
 * injector made by create or through the static injectMEventBus.
 */
package com.amazon.mobile.ssnap.api;

import com.google.common.eventbus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets DispatcherImpl.mEventBus from the given provider.
 */
public final class DispatcherImpl_MembersInjector implements MembersInjector<DispatcherImpl> {
  private final Provider<EventBus> mEventBusProvider;

  public DispatcherImpl_MembersInjector(Provider<EventBus> mEventBusProvider) {
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<DispatcherImpl> create(Provider<EventBus> mEventBusProvider) {
    return new DispatcherImpl_MembersInjector(mEventBusProvider);
  }

  @Override
  public void injectMembers(DispatcherImpl instance) {
    // A null instance is rejected with a message that names the cause.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each call, so whether instances share one bus depends on the
    // provider.
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMEventBus(DispatcherImpl instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
