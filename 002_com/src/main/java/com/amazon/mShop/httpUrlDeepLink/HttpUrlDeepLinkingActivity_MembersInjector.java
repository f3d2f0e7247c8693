/*
 * Fills the activity's two @Inject fields, mLocalization and mMetrics, from the providers given at
 * construction. injectMembers rejects a null instance with NullPointerException and then reads
 * both providers. The static inject methods each set one field from a provider passed in directly.
 */
package com.amazon.mShop.httpUrlDeepLink;

import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HttpUrlDeepLinkingActivity_MembersInjector implements MembersInjector<HttpUrlDeepLinkingActivity> {
    private final Provider<Localization> mLocalizationProvider;

    private final Provider<DeepLinkingMetrics> mMetricsProvider;

    public HttpUrlDeepLinkingActivity_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<DeepLinkingMetrics> mMetricsProvider) {  
        this.mLocalizationProvider = mLocalizationProvider;
        this.mMetricsProvider = mMetricsProvider;
    }

    public static MembersInjector<HttpUrlDeepLinkingActivity> create(Provider<Localization> mLocalizationProvider, Provider<DeepLinkingMetrics> mMetricsProvider) {  
        return new HttpUrlDeepLinkingActivity_MembersInjector(mLocalizationProvider, mMetricsProvider);
    }

    @Override
    public void injectMembers(HttpUrlDeepLinkingActivity instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
      // Each injection asks the provider again, so the activity gets whatever instance the
      // provider yields at that moment.
      instance.mLocalization = mLocalizationProvider.get();
      instance.mMetrics = mMetricsProvider.get();
    }

    public static void injectMLocalization(HttpUrlDeepLinkingActivity instance, Provider<Localization> mLocalizationProvider) {
      instance.mLocalization = mLocalizationProvider.get();
    }

    public static void injectMMetrics(HttpUrlDeepLinkingActivity instance, Provider<DeepLinkingMetrics> mMetricsProvider) {
      instance.mMetrics = mMetricsProvider.get();
    }
}
