/*
 * Supplies Availability objects on request. get() pulls an Application, an SsnapMetricsHelper and
 * an SsnapPlatform from the stored providers, in that order, passes them to
 * SsnapModule.provideAvailability and rejects a null result. The factory keeps no instance of its
 * own, so each get() builds a new Availability unless the caller caches it.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideAvailabilityFactory
    implements Factory<Availability> {
  /**
   * The module whose provideAvailability does the construction. A null module fails only at the
   * first get(), not here.
   */
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<SsnapPlatform> ssnapPlatformProvider;

  public SsnapModule_ProvideAvailabilityFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.ssnapPlatformProvider = ssnapPlatformProvider;
  }

  @Override
  public Availability get() {
    // A null from provideAvailability throws NullPointerException with the message below rather
    // than reaching the consumer.
    return Preconditions.checkNotNull(
        module.provideAvailability(
            applicationProvider.get(),
            ssnapMetricsHelperProvider.get(),
            ssnapPlatformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Alternative to the constructor that stores the same four references without calling any of
   * them. Providers can therefore be wired before the objects they supply exist.
   */
  public static Factory<Availability> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    return new SsnapModule_ProvideAvailabilityFactory(
        module, applicationProvider, ssnapMetricsHelperProvider, ssnapPlatformProvider);
  }
}
