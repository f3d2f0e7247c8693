/*
 * Dagger calls injectMembers on an avatar view that already exists, filling its package-private
 * metrics helper field from the provider handed over when the injector was made.
 */
package com.amazon.mShop.gno;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Only the metrics helper is injected into the avatar view.
 */
public final class GNOAvatarView_MembersInjector implements MembersInjector<GNOAvatarView> {
  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  public GNOAvatarView_MembersInjector(Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
  }

  public static MembersInjector<GNOAvatarView> create(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    return new GNOAvatarView_MembersInjector(mLogMetricsUtilProvider);
  }

  @Override
  public void injectMembers(GNOAvatarView instance) {
    // A null view fails here at once with a clear message, before the field write is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so whether views share one helper depends on how
    // that provider is scoped.
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
  }
}
