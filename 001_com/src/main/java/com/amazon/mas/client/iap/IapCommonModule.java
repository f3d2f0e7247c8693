/*
 * Declares the dependency bindings the in-app purchase client shares: a metric recorder, a named
 * database cache, account and token services, a metric tracker, a no-connection fragment and
 * client preferences. The methods marked @Provides are called through the companion generated
 * adapter, never directly. The singleton ones are built once per object graph and the others on
 * every request. The module also includes several other modules and lists the classes it may
 * inject. getDeviceLanguage is a static helper with no part in injection.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.cache.CacheManager;
import com.amazon.mas.client.iap.cache.DatabaseCache;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.content.ContentMetadataModule;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.metric.IapMetricTracker;
import com.amazon.mas.client.iap.purchase.PurchaseNotEnabledFragment;
import com.amazon.mas.bamberg.settings.iap.IapSettings;
import com.amazon.mas.bamberg.settings.iap.IapSettingsFragment;
import com.amazon.mas.client.iap.util.BasicIAPClientPreferences;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.iap.wifi.ConnectivityFragmentModule;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.command.inject.CommandModule;
import com.amazon.venezia.connectivity.NoConnectionModule;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.Module;
import dagger.Provides;

import java.util.Locale;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(includes = { AuthenticationModule.class, CommandModule.class, ContentMetadataModule.class,
DynamicResourceModule.class, IapChallengeModule.class, IAPDataStoreModule.class, MetricsModule.class, UserPreferencesModule.class,
ConnectivityFragmentModule.class, DeviceInformationModule.class, NoConnectionModule.class }, injects = { IapCommandWrapper.class,
IapMetricLogger.class, IapSettings.class, IapSettingsFragment.class, PurchaseNotEnabledFragment.class, NonceGenerator.class }, complete = false, library = true)
public class IapCommonModule {

    // Shared by the @Named qualifier below; the adapter's key string holds the same text, so
    // renaming it means changing that key too.
    public static final String DATABASE_CACHE = "database_cache";

    // Returns the fulfillment event logger itself, so whatever object the logger binding supplies
    // also acts as the IapMetricRecorder, with no wrapper around it.
    @Provides public IapMetricRecorder getMetricRecorder(IapFulfillmentEventLogger logger) {
        return logger;
    }

    // Builds a language tag from the default locale, for example "en" and "US" give "en-US". It
    // returns null when either part is empty per StringUtils.isEmpty, so a locale with only a
    // language, such as "fr", gives null rather than "fr".
    public static String getDeviceLanguage() {
        String language = null;
        final Locale locale = Locale.getDefault();
        if (locale != null) {
            final String currentLanguage = locale.getLanguage();
            final String currentCountry = locale.getCountry();
            // Both parts are required so the result is never a half tag such as "en-" or "-US".
            if (!StringUtils.isEmpty(currentLanguage) && !StringUtils.isEmpty(currentCountry)) {
                language = currentLanguage + "-" + currentCountry;
            }
        }
        return language;
    }

    // Only requests qualified with @Named(DATABASE_CACHE) get this cache, and a single instance
    // wraps the data store for the life of the graph.
    @Provides @Named(DATABASE_CACHE) @Singleton public CacheManager getDatabaseCache(IAPDataStore dataStore) {
        return new DatabaseCache(dataStore);
    }

    // Built once per graph from the injected Context.
    @Provides @Singleton public MAPAccountManager getMAPAccountManager(Context context) {
        return new MAPAccountManager(context);
    }

    @Provides @Singleton public TokenManagement getTokenManagement(Context context) {
        return new TokenManagement(context);
    }

    @Provides @Singleton public IapMetricTracker getIapMetricTracker() {
        return new IapMetricTracker();
    }

    // No scope, so each injection gets a new fragment.
    @Provides public NoConnectionFragmentBase getNoConnectionFragment() {
        return new NoConnectionFragmentBase();
    }

    // The interface is bound to a new BasicIAPClientPreferences on each request; callers share no
    // in-memory state through it.
    @Provides public IAPClientPreferences getIAPClientPreferences() {
        return new BasicIAPClientPreferences();
    }
}
