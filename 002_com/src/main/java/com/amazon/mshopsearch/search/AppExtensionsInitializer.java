/*
 * Builds the retail search library's settings from app services and initializes the library, then
 * keeps it in step with marketplace switches. AppWeblabClient adapts the app's experiment lookups
 * to the library's WeblabClient interface and returns "C" whenever a lookup cannot be resolved.
 * SearchMarketplaceSwitchListener is registered during initialization and, after each switch,
 * resets the library's locale and marketplace.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.content.Intent;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.experimentation.WeblabClient;
import com.amazon.retailsearch.android.api.init.RetailSearchAppType;
import com.amazon.retailsearch.android.api.init.RetailSearchInitSettings;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.amazon.weblab.mobile.IMobileWeblab;

import java.util.Locale;

public class AppExtensionsInitializer {
    private static final String TAG = AppExtensionsInitializer.class.getSimpleName();

    public static void initializeSearch(Context appContext) {
        Localization localization = ShopKitProvider.getService(Localization.class);

        RetailSearchInitSettings settings = new RetailSearchInitSettings();
        settings.setDebugMode(DebugSettings.DEBUG_ENABLED);
        settings.setWeblabClient(new AppWeblabClient());
        settings.setUserAgent(AndroidPlatform.getInstance().getUserAgent());
        settings.setAppVersion(AndroidPlatform.getInstance().getApplicationVersion());
        settings.setAppType(AppUtils.isLiteVersion() ? RetailSearchAppType.MSHOP_LITE : RetailSearchAppType.MSHOP);
        settings.setDataVersion("v0.2");
		settings.setFirePhone(ShopKitProvider.getService(DeviceInformation.class).isFireDevice());
        settings.setLocale(localization.getCurrentApplicationLocale());
        // Locale and marketplace are read from the current localization state here; later switches
        // reach the library only through the listener registered below.
        settings.setObsfucatedMarketplaceId(localization.getCurrentMarketplace().getObfuscatedId());
        // The marketplace's international store flag is passed through isExportMode before it
        // reaches the library, and the listener does the same on a switch.
        settings.setInternationalStore(EEResolverPublicUtils.isExportMode(localization.getCurrentMarketplace().isInternationalStore()));
        // The listener is registered before initialize runs, and each call to initializeSearch
        // registers another instance.
        localization.registerMarketplaceSwitchListener(new SearchMarketplaceSwitchListener());
        settings.setAssetsFetchingDisabled(true);

        RetailSearchInitializer.getInstance().initialize(appContext, settings);
    }

    private static class AppWeblabClient implements WeblabClient {
        @Override
        public String getTreatment(String weblabId) {
            // Reads the assignment without recording a trigger; getTreatmentAndTrigger passes true
            // to record one.
            return getTreatment(weblabId, false);
        }

        @Override
        public String getTreatmentAndTrigger(String weblabId) {
            return getTreatment(weblabId, true);
        }

        @Override
        public void postFeatureTrigger(String weblabId) {
            // Intentionally does nothing.
        }

        private String getTreatment(String weblabId, boolean trigger) {
            // Returned unchanged when the name lookup fails or throws IllegalStateException, so
            // callers always get a non-null treatment.
            String treatment = "C";

            try {
                IMobileWeblab weblab = null;
                try {
                    // An IllegalArgumentException from the lookup by name is logged and leaves
                    // weblab null, which keeps the default "C".
                    weblab = Weblab.valueOf(weblabId).getWeblab();
                } catch (IllegalArgumentException e) {
                    DebugUtil.Log.e(TAG, "getTreatmentAndTrigger: IllegalArgumentException thrown for feature: " + weblabId +
                            ". Likely cause is the feature is still using the legacy activation system.");
                }

                if (weblab != null) {
                    treatment = trigger ? weblab.getTreatmentAndRecordTrigger().getTreatment() : weblab.getTreatmentAssignment();
                }
            } catch (IllegalStateException e) {
                DebugUtil.Log.e(TAG, "getTreatmentAndTrigger: IllegalStateException thrown for feature: " + weblabId +
                        ". Likely cause is the feature was not registered correctly.");
            }

            return treatment;
        }
    }


	public static class SearchMarketplaceSwitchListener extends MarketplaceSwitchListener {
		@Override
		public void onMarketplaceSwitching(Marketplace previousMarketplace, Locale previousLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
		}

		@Override
		public void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
			// Locale and marketplace are reset independently, each only when its new value is
			// non-null, so one switch can trigger both resets.
			if (newLocale != null) {
				RetailSearchInitializer.getInstance().reset(newLocale);
			}

			if (newMarketplace != null) {
				RetailSearchInitializer.getInstance().reset(newMarketplace.getObfuscatedId(), EEResolverPublicUtils.isExportMode(newMarketplace.isInternationalStore()));
			}
		}
	}
}
