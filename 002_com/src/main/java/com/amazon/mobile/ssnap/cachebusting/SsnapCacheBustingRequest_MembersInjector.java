/*
 * Gives an existing SsnapCacheBustingRequest its metrics helper and debuggability objects.
 * injectMembers rejects a null target, then calls each stored provider once and writes the results
 * directly into the request's fields. Every request injected this way therefore asks the providers
 * again.
 */
package com.amazon.mobile.ssnap.cachebusting;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SsnapCacheBustingRequest_MembersInjector implements MembersInjector<SsnapCacheBustingRequest> {
  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  public SsnapCacheBustingRequest_MembersInjector(
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    this.mMetricsHelperProvider = mMetricsHelperProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
  }

  public static MembersInjector<SsnapCacheBustingRequest> create(
      Provider<SsnapMetricsHelper> mMetricsHelperProvider,
      Provider<Debuggability> mDebuggabilityProvider) {
    return new SsnapCacheBustingRequest_MembersInjector(mMetricsHelperProvider, mDebuggabilityProvider);
  }

  @Override
  public void injectMembers(SsnapCacheBustingRequest instance) {
    // A null request is rejected before either provider is called.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // The metrics helper is resolved first, so if the debuggability provider throws, the request
    // is left with the helper set but no debuggability object.
    instance.mMetricsHelper = mMetricsHelperProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }
}
