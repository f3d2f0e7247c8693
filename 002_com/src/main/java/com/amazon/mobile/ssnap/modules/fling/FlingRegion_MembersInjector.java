/*
 * A Dagger members injector that fills FlingRegion's mReactFlingGestureListenerManager field from
 * a provider. injectMembers rejects a null instance with a NullPointerException before assigning.
 * The static helper makes the same assignment without that check.
 */
package com.amazon.mobile.ssnap.modules.fling;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class FlingRegion_MembersInjector implements MembersInjector<FlingRegion> {
  private final Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider;

  public FlingRegion_MembersInjector(
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider) {
    this.mReactFlingGestureListenerManagerProvider = mReactFlingGestureListenerManagerProvider;
  }

  public static MembersInjector<FlingRegion> create(
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider) {
    return new FlingRegion_MembersInjector(mReactFlingGestureListenerManagerProvider);
  }

  @Override
  public void injectMembers(FlingRegion instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether regions share one manager depends on
    // the provider's scoping; the manager class is annotated @Singleton.
    instance.mReactFlingGestureListenerManager = mReactFlingGestureListenerManagerProvider.get();
  }

  public static void injectMReactFlingGestureListenerManager(
      FlingRegion instance,
      Provider<ReactFlingGestureListenerManager> mReactFlingGestureListenerManagerProvider) {
    instance.mReactFlingGestureListenerManager = mReactFlingGestureListenerManagerProvider.get();
  }
}
