/*
 * Builds an AbsDebugFeatureFetcher in two steps: it constructs the fetcher from the values of five
 * providers, wrapping the client provider in a memoizing Lazy, then runs the members injector on
 * the new instance before handing it out.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AbsDebugFeatureFetcher_Factory implements Factory<AbsDebugFeatureFetcher> {
  /**
   * Fills the fetcher's injectable fields and methods after construction; get() applies it before
   * returning, so callers never receive a fetcher whose members are unfilled.
   */
  private final MembersInjector<AbsDebugFeatureFetcher> membersInjector;

  private final Provider<AbsClient> absClientProvider;

  private final Provider<DeveloperHooks> developerHooksProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<AbsPing> absPingProvider;

  public AbsDebugFeatureFetcher_Factory(
      MembersInjector<AbsDebugFeatureFetcher> membersInjector,
      Provider<AbsClient> absClientProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<AbsPing> absPingProvider) {
    this.membersInjector = membersInjector;
    this.absClientProvider = absClientProvider;
    this.developerHooksProvider = developerHooksProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.absPingProvider = absPingProvider;
  }

  @Override
  public AbsDebugFeatureFetcher get() {
    // DoubleCheck.lazy defers creating the AbsClient until the fetcher first calls get() on the
    // Lazy, and that Lazy then returns the same client on later calls; each call to this method
    // makes a new fetcher and a new Lazy.
    final AbsDebugFeatureFetcher instance = new AbsDebugFeatureFetcher(
            DoubleCheck.lazy(absClientProvider),
            developerHooksProvider.get(),
            okHttpClientProvider.get(),
            ssnapMetricsHelperProvider.get(),
            absPingProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry equal to the constructor, taking the members injector and the five providers in
   * the same order.
   */
  public static Factory<AbsDebugFeatureFetcher> create(
      MembersInjector<AbsDebugFeatureFetcher> membersInjector,
      Provider<AbsClient> absClientProvider,
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<AbsPing> absPingProvider) {
    return new AbsDebugFeatureFetcher_Factory(membersInjector, absClientProvider, developerHooksProvider, okHttpClientProvider, ssnapMetricsHelperProvider, absPingProvider);
  }
}
