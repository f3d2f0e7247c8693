/*
 * Fills the two injected fields of HttpUrlDeeplinkingImpl, mLocalization and mMetrics, from a pair
 * of providers held since construction. create builds the injector, and injectMembers then sets
 * both fields on a given object. The two static methods each set one field from a provider passed
 * in by the caller.
 */
package com.amazon.mShop.httpUrlDeepLink;

import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HttpUrlDeeplinkingImpl_MembersInjector implements MembersInjector<HttpUrlDeeplinkingImpl> {
  private final Provider<Localization> mLocalizationProvider;
  private final Provider<DeepLinkingMetrics> mMetricsProvider;

  public HttpUrlDeeplinkingImpl_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<DeepLinkingMetrics> mMetricsProvider) {  
      // These asserts only run when the JVM has assertions enabled, so otherwise a null provider
      // surfaces later as a NullPointerException inside injectMembers.
      assert mLocalizationProvider != null;
      this.mLocalizationProvider = mLocalizationProvider;
      assert mMetricsProvider != null;
      this.mMetricsProvider = mMetricsProvider;
  }

  public static MembersInjector<HttpUrlDeeplinkingImpl> create(Provider<Localization> mLocalizationProvider, Provider<DeepLinkingMetrics> mMetricsProvider) {  
      return new HttpUrlDeeplinkingImpl_MembersInjector(mLocalizationProvider, mMetricsProvider);
  }

  @Override
  public void injectMembers(HttpUrlDeeplinkingImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches fresh values from the providers rather than reusing earlier ones.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mMetrics = mMetricsProvider.get();
  }

  public static void injectMLocalization(HttpUrlDeeplinkingImpl instance, Provider<Localization> mLocalizationProvider) {
    instance.mLocalization = mLocalizationProvider.get();
  }

  public static void injectMMetrics(HttpUrlDeeplinkingImpl instance, Provider<DeepLinkingMetrics> mMetricsProvider) {
    instance.mMetrics = mMetricsProvider.get();
  }
}
