package com.amazon.retailsearch.android.api.init;

import android.content.Context;
import android.os.SystemClock;

import com.a9.vs.mobile.library.util.ScreenSizeHelper;
import com.amazon.retailsearch.android.api.log.RetailSearchLoggingProvider;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.di.RetailSearchDaggerModule;
import com.amazon.retailsearch.experiment.SearchFeature;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.searchapp.retailsearch.client.SearchConfiguration;

import java.util.Locale;

/**
 * Starts the search library. The app initializes it with its settings as it starts, then calls
 * {@link #onStartup()} from its startup task, which brings up search logging and records how long
 * the start took. A marketplace or locale switch resets the settings in place.
 */
public class RetailSearchInitializer {
    private static final RetailSearchInitializer INSTANCE = new RetailSearchInitializer();

    private Context context;
    private RetailSearchInitSettings settings;
    private long initStartTime;

    RetailSearchInitializer() {
    }

    public static RetailSearchInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and the settings, and sets the debug mode and the search
     * configuration from them.
     */
    public synchronized void initialize(Context context, RetailSearchInitSettings settings) {
        initStartTime = SystemClock.elapsedRealtime();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
        SearchMode.setDebugEnabled(settings.isDebugMode());
        SearchConfiguration.init(this.context, settings);
        RetailSearchDaggerGraphController.createGraph(new RetailSearchDaggerModule());
    }

    /**
     * Brings up search logging and records the time since {@link #initialize}.
     *
     * @throws IllegalStateException when search was not initialized
     */
    public synchronized void onStartup() {
        if (settings == null) {
            throw new IllegalStateException("RetailSearchInitializer.initialize must run before onStartup");
        }
        RetailSearchLoggingProvider.init(context);
        RetailSearchLoggingProvider.getInstance().getRetailSearchLogger()
                .saveSearchInitTime(SystemClock.elapsedRealtime() - initStartTime);
    }

    /**
     * @return the settings search was initialized with, or null before {@link #initialize}
     */
    public synchronized RetailSearchInitSettings getSettings() {
        return settings;
    }

    /**
     * @return TABLET when the screen's smallest width is a tablet's (600dp or more), else PHONE;
     *         null before {@link #initialize}
     */
    public synchronized SearchFeature.DeviceType getDeviceType() {
        if (context == null) {
            return null;
        }
        return ScreenSizeHelper.isTabletDevice(context)
                ? SearchFeature.DeviceType.TABLET : SearchFeature.DeviceType.PHONE;
    }

    /**
     * Search from now on runs in the locale.
     */
    public synchronized void reset(Locale locale) {
        if (settings != null) {
            settings.setLocale(locale);
        }
    }

    /**
     * Search from now on runs in the marketplace.
     */
    public synchronized void reset(String obfuscatedMarketplaceId, boolean internationalStore) {
        if (settings != null) {
            settings.setObsfucatedMarketplaceId(obfuscatedMarketplaceId);
            settings.setInternationalStore(internationalStore);
        }
    }
}
