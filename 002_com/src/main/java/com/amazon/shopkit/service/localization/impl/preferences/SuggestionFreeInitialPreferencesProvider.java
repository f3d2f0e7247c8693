/*
 * Supplies the initial marketplace, the supported marketplaces and the initial locale by passing
 * each request on to its marketplace or locale provider. On a provisioned device, construction
 * also registers a one-shot activity lifecycle listener. On the first activity resume, that
 * listener records an app-start metric describing country detection and app and device locales,
 * then unregisters itself.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import android.app.Activity;

import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.partner.ActivityLifecycleEventListener;
import com.amazon.shopkit.service.localization.impl.metrics.MetricsRecorder;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Set;

/**
 * SuggestionFreeInitialPreferencesProvider finds and provides
 * the initial value for marketplace and locale.
 */
public class SuggestionFreeInitialPreferencesProvider implements InitialPreferencesProvider {

    private final MarketplaceProvider mMarketplaceProvider;
    private final LocaleProvider mLocaleProvider;
    private final MetricsRecorder mMetricsRecorder;

    /**
     * Constructor
     *
     * @param marketplaceProvider obtains initial marketplace
     * @param localeProvider obtains initial locale
     * @param metricsRecorder records the app start metrics
     */
    public SuggestionFreeInitialPreferencesProvider(final MarketplaceProvider marketplaceProvider,
                                                    final LocaleProvider localeProvider,
                                                    final MetricsRecorder metricsRecorder) {
        Preconditions.checkArgument(marketplaceProvider != null, "marketplaceProvider cannot be null");
        Preconditions.checkArgument(localeProvider != null, "localeProvider cannot be null");
        Preconditions.checkArgument(metricsRecorder != null, "metricsRecorder cannot be null");

        this.mMarketplaceProvider = marketplaceProvider;
        this.mLocaleProvider = localeProvider;
        mMetricsRecorder = metricsRecorder;

        // Registration is skipped when the device is not provisioned, so no app-start metric is
        // recorded for that instance.
        if (mMetricsRecorder.getDeviceInformation().isDeviceProvisioned()) {
            AmazonApplication.getActivityLifecycleEventSupplier().addActivityContextListener(new ActivityLifecycleListener());
        }
    }

    /**
     * Only onResume does work, and it sends at most one metric per registration because it removes
     * itself afterwards.
     */
    class ActivityLifecycleListener implements ActivityLifecycleEventListener {

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
            final DeviceInformation deviceInformation = mMetricsRecorder.getDeviceInformation();

            final boolean isFirstAppStart = deviceInformation.isFirstAppStart();
            // The key set depends on isFirstAppStart, but the keys within each branch are
            // distinct, so build() does not fail on a duplicate key.
            final ImmutableMap.Builder metricsBuilder = new ImmutableMap.Builder<String, String>();
            metricsBuilder.put("isFirstStart", String.valueOf(isFirstAppStart));
            // String.valueOf keeps the conversion from failing on a null country object, and
            // Locale.US makes the upper-casing independent of the device's default locale.
            final String country = String.valueOf(deviceInformation.detectCountry().getDetectedCountry()).toUpperCase(Locale.US);
            // Joins app locale then device locale with a hyphen, so app locale A and device locale
            // B give A-B.
            final String localeMatch = Joiner.on("-").join(String.valueOf(deviceInformation.getAppLocale()),
                    String.valueOf(deviceInformation.getDeviceLocale()));
            // A first start reports how the country was found, and later starts report the
            // separate app and device locales instead.
            if (isFirstAppStart) {
                metricsBuilder.put("localeMatch", localeMatch);
                metricsBuilder.put("detectedCountry", country);
                // detectCountry() is called again here rather than reusing the result from the
                // country line.
                metricsBuilder.put("detectionMethod", String.valueOf(deviceInformation.detectCountry().getDetectionMethod()));
            } else {
                metricsBuilder.put("appLocale", String.valueOf(deviceInformation.getAppLocale()));
                metricsBuilder.put("appAndDeviceLocales", localeMatch);
                metricsBuilder.put("deviceCountry", country);
                metricsBuilder.put("deviceLocale", String.valueOf(deviceInformation.getDeviceLocale()));
            }
            mMetricsRecorder.record("intech.ls.appStarted", metricsBuilder.build());

            // Removing the listener inside its own callback ends the registration made in the
            // constructor, so later resumes record nothing.
            AmazonApplication.getActivityLifecycleEventSupplier().removeActivityContextListener(this);
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }
    }

    /**
     * Delegates to the locale provider, which picks the locale for the given marketplace.
     */
    @Override
    public Locale getInitialLocale(final Marketplace marketplace) {
        return mLocaleProvider.getInitialLocale(marketplace);
    }

    @Override
    public Marketplace getInitialMarketplace() {
        return mMarketplaceProvider.getInitialMarketplace();
    }

    /**
     * Delegates to the same marketplace provider that supplies the initial marketplace.
     */
    @Override
    public Set<Marketplace> getSupportedMarketplaces() {
        return mMarketplaceProvider.getSupportedMarketplaces();
    }
}
