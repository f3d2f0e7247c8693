package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import javax.inject.Inject;

/**
 * A default {@link DeviceInfoProvider} implementation which does not relay on MAP to
 * provide device information.
 */
class DefaultDeviceInfoProvider implements DeviceInfoProvider {

    private Context mContext;

    @Inject
    public DefaultDeviceInfoProvider(Context context) {
        mContext = context;
    }

    @Override
    public String getDSN() {
        return Build.SERIAL;
    }

    @Override
    public String getDeviceType() {
        return null;
    }

    @Override
    public String getMarketplaceId() {
        return null;
    }

    @Override
    public String getCountryOfResidence() {
        // Locale.getCountry() returns an empty string when the locale has no country. The
        // composite provider treats that empty string as a value.
        return mContext.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public String getSoftwareVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCustomerId() {
        return getRandomCustomerId();
    }

    @Override
    public String getOAuthToken() {
        return null;
    }

    /**
     * Fetches the user's Customer Id - or generates one, if one is not set.
     *
     * @return the user's customer id
     */
    private synchronized String getRandomCustomerId() {

        // The preferences file and the key inside it share the same name.
        SharedPreferences settings =
                mContext.getSharedPreferences("nexus_anonymous_ids", Context.MODE_PRIVATE);

        String customerId = settings.getString("nexus_anonymous_ids", null);

        // The method is synchronized so two concurrent first calls cannot each generate and store
        // a different id. Once stored, the id stays stable across calls and restarts.
        if (customerId == null) {
            customerId = UUID.randomUUID().toString();
            // apply() writes to disk asynchronously, but later reads in this process see the new
            // value at once.
            settings.edit().putString("nexus_anonymous_ids", customerId).apply();
        }

        return customerId;
    }

}
