/*
 * Decorates a Marketplace so the secure web view host can be redirected for testing, while every
 * other query passes through to the wrapped marketplace. The host is chosen in this order: a
 * non-empty override from BaseURLTestSupportProvider, then the endpoint type stored in
 * MozartDebugPreferences, then the wrapped marketplace's own host.
 */
package com.amazon.mShop.mozart;

import android.text.TextUtils;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.testsupport.baseURL.BaseURLTestSupportProvider;

/**
 * Overrides the webViewHost based on the debug settings.
 */
public class DebugMarketplace extends MarketplaceDecorator {
    private MozartDebugPreferences mDebugPreferences;

    public DebugMarketplace(Marketplace marketplace, MozartDebugPreferences debugPreferences) {
        super(marketplace);
        mDebugPreferences = debugPreferences;
    }

    @Override
    public String getSecureWebViewHost() {
        BaseURLTestSupportProvider baseURLProvider = new BaseURLTestSupportProvider();
        String overrideHost = baseURLProvider.getWebViewHostOverride();
        if (TextUtils.isEmpty(overrideHost)) {
            // A stored index outside the enum range resolves to PROD, and so does an unset value,
            // which reads as 0; PROD falls to the default branch.
            EndpointTypes endpointType = EndpointTypes.fromInt(mDebugPreferences.getInt(MozartDebugSettings.EndpointType));
            switch (endpointType) {
                case GAMMA:
                    overrideHost = getMarketplaceUrl("pre-prod.amazon.com");
                    break;
                case BETA:
                    overrideHost = getMarketplaceUrl("development.amazon.com");
                    break;
                case CUSTOM:
                    String customHost = mDebugPreferences.get(MozartDebugSettings.EndpointValue);
                    // An empty custom host falls back to the wrapped host rather than producing a
                    // bare scheme with no host.
                    overrideHost = TextUtils.isEmpty(customHost)
                            ? super.getSecureWebViewHost() : "https://" + customHost;
                    break;
                default:
                    overrideHost = super.getSecureWebViewHost();
                    break;
            }
        }
        return overrideHost;
    }

    private String getMarketplaceUrl(String endpoint) {
        String designator = mMarketplace.getDesignator().toLowerCase();
        designator = designator.equals("us") ? endpoint : designator + "-" + endpoint;
        return "https://" + designator;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
