/*
 * Answers every device-information query by asking a list of providers in order and returning the
 * first non-null answer, so earlier providers take precedence and later ones act as fallbacks.
 * Each getter runs its own loop, so different fields may come from different providers. An empty
 * list yields null for every field.
 */
package com.amazon.client.metrics.nexus;

import java.util.List;

/**
 * A {@link DeviceInfoProvider} which delegates to a group of {@link DeviceInfoProvider} instances.
 */
class CompositeDeviceInfoProvider implements DeviceInfoProvider {

    /**
     * Held by reference as passed in. The order of this list decides precedence, and a null list
     * makes every getter throw NullPointerException.
     */
    private List<DeviceInfoProvider> mProviders;

    /**
     * With EventModule's list of the MAP provider followed by the default one, a null DSN from the
     * first falls through to the second's Build.SERIAL.
     */
    public CompositeDeviceInfoProvider(List<DeviceInfoProvider> providers) {
        mProviders = providers;
    }

    @Override
    public String getDSN() {
        // An empty string counts as an answer here, since only null moves the search on to the
        // next provider.
        for (DeviceInfoProvider provider : mProviders) {
            String dsn = provider.getDSN();
            if (dsn != null) {
                return dsn;
            }
        }
        // Reached only when the list is empty or every provider returned null.
        return null;
    }

    @Override
    public String getDeviceType() {
        for (DeviceInfoProvider provider : mProviders) {
            String deviceType = provider.getDeviceType();
            if (deviceType != null) {
                return deviceType;
            }
        }
        return null;
    }

    @Override
    public String getMarketplaceId() {
        for (DeviceInfoProvider provider : mProviders) {
            String marketPlaceId = provider.getMarketplaceId();
            if (marketPlaceId != null) {
                return marketPlaceId;
            }
        }
        return null;
    }

    @Override
    public String getCountryOfResidence() {
        for (DeviceInfoProvider provider : mProviders) {
            String countryOfResidence = provider.getCountryOfResidence();
            if (countryOfResidence != null) {
                return countryOfResidence;
            }
        }
        return null;
    }

    @Override
    public String getSoftwareVersion() {
        for (DeviceInfoProvider provider : mProviders) {
            String softwareVersion = provider.getSoftwareVersion();
            if (softwareVersion != null) {
                return softwareVersion;
            }
        }
        return null;
    }

    @Override
    public String getCustomerId() {
        for (DeviceInfoProvider provider : mProviders) {
            String customerId = provider.getCustomerId();
            if (customerId != null) {
                return customerId;
            }
        }
        return null;
    }

    @Override
    public String getOAuthToken() {
        for (DeviceInfoProvider provider : mProviders) {
            String oAuthToken = provider.getOAuthToken();
            if (oAuthToken != null) {
                return oAuthToken;
            }
        }
        return null;
    }
}
