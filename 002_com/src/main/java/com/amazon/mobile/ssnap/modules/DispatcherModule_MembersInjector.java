/*
 * Fills the two injected fields of DispatcherModule from providers. injectMembers rejects a null
 * instance and then calls each provider once to set mEventBus and mDispatcher. The static helpers
 * set one field each.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.google.common.eventbus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DispatcherModule_MembersInjector implements MembersInjector<DispatcherModule> {
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<DispatcherImpl> mDispatcherProvider;

  public DispatcherModule_MembersInjector(
      Provider<EventBus> mEventBusProvider, Provider<DispatcherImpl> mDispatcherProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails at its first get().
    assert mEventBusProvider != null;
    this.mEventBusProvider = mEventBusProvider;
    assert mDispatcherProvider != null;
    this.mDispatcherProvider = mDispatcherProvider;
  }

  public static MembersInjector<DispatcherModule> create(
      Provider<EventBus> mEventBusProvider, Provider<DispatcherImpl> mDispatcherProvider) {
    return new DispatcherModule_MembersInjector(mEventBusProvider, mDispatcherProvider);
  }

  @Override
  public void injectMembers(DispatcherModule instance) {
    // The explicit check gives a clear message instead of a bare NullPointerException on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
    instance.mDispatcher = mDispatcherProvider.get();
  }

  /**
   * The single-field helpers do not check the instance for null.
   */
  public static void injectMEventBus(
      DispatcherModule instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDispatcher(
      DispatcherModule instance, Provider<DispatcherImpl> mDispatcherProvider) {
    instance.mDispatcher = mDispatcherProvider.get();
  }
}
