/*
 * Builds an AbsClient for the dependency graph: it keeps one provider for each of the client's
 * five constructor arguments and, on each request, takes a value from every provider and passes
 * them in the constructor's order.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbsClient_Factory implements Factory<AbsClient> {
  private final Provider<DeveloperHooks> developerHooksProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ClientStorePlatform> clientStorePlatformProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<WeblabDelegate> weblabDelegateProvider;

  public AbsClient_Factory(
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<Application> applicationProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    this.developerHooksProvider = developerHooksProvider;
    this.applicationProvider = applicationProvider;
    this.clientStorePlatformProvider = clientStorePlatformProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.weblabDelegateProvider = weblabDelegateProvider;
  }

  @Override
  public AbsClient get() {
    // A new AbsClient is built on every call, and each provider is asked again each time, so
    // whether one client is shared depends on how the providers and this factory are wrapped, not
    // on this method.
    return new AbsClient(
            developerHooksProvider.get(),
            applicationProvider.get(),
            clientStorePlatformProvider.get(),
            ssnapMetricsHelperProvider.get(),
            weblabDelegateProvider.get());
  }

  /**
   * Static entry that gives the same result as calling the constructor; the five providers must be
   * passed in the order of AbsClient's constructor parameters.
   */
  public static Factory<AbsClient> create(
      Provider<DeveloperHooks> developerHooksProvider,
      Provider<Application> applicationProvider,
      Provider<ClientStorePlatform> clientStorePlatformProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<WeblabDelegate> weblabDelegateProvider) {
    return new AbsClient_Factory(developerHooksProvider, applicationProvider, clientStorePlatformProvider, ssnapMetricsHelperProvider, weblabDelegateProvider);
  }
}
