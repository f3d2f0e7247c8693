/*
 * Runs the visual-search startup work once the app is ready for user interaction, and only when
 * ActivityUtils.isFlowEnabled is true; otherwise it just logs. The steps run in a fixed order:
 * pass the current activity's intent to gallery share, set up the metrics helper, load and refresh
 * the lens config, initialise gallery share, then register a marketplace switch listener. Metrics
 * setup comes before the config step, whose download path logs metrics. Both helpers take the app
 * context from ContextService and skip their work when it is null.
 */
package com.amazon.vsearch.lens.mshop.appstartuptasks;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.A9VSServiceImpl;
import com.amazon.vsearch.galleryshare.GalleryShareUtil;
import com.amazon.vsearch.lens.mshop.config.LensConfigDownloader;
import com.amazon.vsearch.localswitch.A9VSAndroidLocationSwitchListener;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

/**
 * Startup entry point for VisualSearch feature.
 * The tasks include launching gallery share, initializing metrics, loading the config file,
 * initializing gallery share and registering a marketplace switch listener.
 */
@Keep
public class VisualSearchAppStartUpTasks extends AppStartupListener {

    private static final String TAG = VisualSearchAppStartUpTasks.class.getSimpleName();

    @Override
    public void onReadyForUserInteraction() {
        if (ActivityUtils.isFlowEnabled()) {
            Activity currentActivity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
            // With no current activity only the gallery share launch is skipped; every later step
            // still runs.
            if (currentActivity != null) {
                A9VSServiceImpl.launchGalleryShare(currentActivity.getIntent(), currentActivity);
            }
            /** initialize metrics helper */
            initMetrics();
            /** load and download the lens config file */
            downloadConfigFile();
            /** populate GalleryShare feature */
            populateGalleryShareFeature();
            /** Register marketplace switch listener */
            final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
            // A new listener object is registered on every call of this method.
            localization.registerMarketplaceSwitchListener(new A9VSAndroidLocationSwitchListener());
        } else {
            DebugUtil.Log.d(TAG, "Visual Search not enabled, skipping all startup tasks");
        }
    }

    /**
     * Loads the lens configuration json and downloads the remote copy in the background,
     * populating the feature provider object.
     */
    private void downloadConfigFile() {
        // Any exception from the config step is logged and swallowed so gallery share and the
        // marketplace listener are still set up.
        try {
            ContextService contextService = ShopKitProvider.getService(ContextService.class);
            Context currentAppContext = contextService.getAppContext();
            ModesWeblabHelper mWeblabHelper = new ModesWeblabHelper();
            if (currentAppContext != null) {
                // getInstance keeps the context from its first call, so later contexts passed here
                // are ignored once the singleton exists.
                LensConfigDownloader.getInstance(currentAppContext).loadJSONConfigFile(mWeblabHelper);
            }
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Exception while downloading the config file: " + e);
        }
    }

    private void populateGalleryShareFeature() {
        GalleryShareUtil.getInstance().initGalleryShare();
    }

    private void initMetrics() {
        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        Context currentAppContext = contextService.getAppContext();
        if (currentAppContext != null) {
            A9VSMetricsHelper.init(currentAppContext,new MetricsProvider());
        }
    }
}
