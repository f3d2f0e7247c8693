/*
 * Produces CookieWriter objects. get() resolves an Application, an SsnapPlatform, an Availability
 * and a Localization in that order and hands them to SsnapModule.provideCookieWriter. No instance
 * is kept between calls, and a null result is rejected.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.CookieWriter;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideCookieWriterFactory
    implements Factory<CookieWriter> {
  /**
   * The module and four providers are stored untouched. They are resolved only when get() runs.
   */
  private final SsnapModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SsnapPlatform> ssnapPlatformProvider;

  private final Provider<Availability> availabilityProvider;

  private final Provider<Localization> localizationProvider;

  public SsnapModule_ProvideCookieWriterFactory(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider,
      Provider<Availability> availabilityProvider,
      Provider<Localization> localizationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.ssnapPlatformProvider = ssnapPlatformProvider;
    this.availabilityProvider = availabilityProvider;
    this.localizationProvider = localizationProvider;
  }

  @Override
  public CookieWriter get() {
    // Argument evaluation is left to right. Resolving the Availability provider may itself build
    // an Availability through SsnapModule_ProvideAvailabilityFactory, after the application and
    // platform are already obtained.
    return Preconditions.checkNotNull(
        module.provideCookieWriter(
            applicationProvider.get(),
            ssnapPlatformProvider.get(),
            availabilityProvider.get(),
            localizationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, taking the same five references in the same order.
   */
  public static Factory<CookieWriter> create(
      SsnapModule module,
      Provider<Application> applicationProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider,
      Provider<Availability> availabilityProvider,
      Provider<Localization> localizationProvider) {
    return new SsnapModule_ProvideCookieWriterFactory(
        module,
        applicationProvider,
        ssnapPlatformProvider,
        availabilityProvider,
        localizationProvider);
  }
}
