/*
 * Supplies an existing SsnapCacheBustingClient with its metrics helper: injectMembers rejects a
 * null target, then assigns whatever the stored provider returns to mMetricsHelper.
 */
package com.amazon.mobile.ssnap.cachebusting;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SsnapCacheBustingClient_MembersInjector implements MembersInjector<SsnapCacheBustingClient> {
  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  /**
   * The provider is stored unchecked and is called only from injectMembers.
   */
  public SsnapCacheBustingClient_MembersInjector(
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    this.mMetricsHelperProvider = mMetricsHelperProvider;
  }

  public static MembersInjector<SsnapCacheBustingClient> create(
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    return new SsnapCacheBustingClient_MembersInjector(mMetricsHelperProvider);
  }

  @Override
  public void injectMembers(SsnapCacheBustingClient instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // get() runs on every injection and replaces any helper the client already held.
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }
}
