package com.amazon.vsearch.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.R;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

import java.util.Locale;

/**
 * VSearchApp that provides params for FSE, device IDs, and other general application specific parameters.
 */
public class VSearchApp implements ConfigProvider {
    /**
     * Replaced, not updated, whenever the marketplace country differs from the one recorded by the
     * last doInit. Callers holding an older reference keep its parameters.
     */
    private static VSearchApp INSTANCE = null;
    private static String mCurrentMarketPlaceCountry;
    private Context context;
    private FlowStateEngineParameters parameters;
    public static final String PREFERENCE_FILE_KEY = "com.amazon.mShop.search.viewit";
    public static final String PREF_KEY_BETA_MODE_ENABLED = "scan_it_beta_mode_enabled";
    public static final String PREF_KEY_DISABLE_ANIMATION_ENABLED = "scan_it_disable_animation_enabled";

    /**
     * Get the singleton instance of the application.
     * @return the singleton application instance
     */
    public static synchronized VSearchApp getInstance() {
        // If the marketplace has changed, discard the current singleton object & create a new one.
        if (INSTANCE == null || isMarketPlaceChanged()) {
            // A new instance re-runs doInit, rebuilding the credentials, server URL, session id
            // and locale for the current marketplace.
            INSTANCE = new VSearchApp();
        }
        return INSTANCE;
    }

    /**
     * @return if marketplace changed or not.
     */
    private static boolean isMarketPlaceChanged() {
        // The current country name must be non-null, since equals is called on it. The stored
        // country may be null, and then counts as changed.
        return A9VSDaggerModule.getSubcomponent().getLocalization().getCurrentMarketplace().getCountryName()
                .equals(mCurrentMarketPlaceCountry) ? false : true;
    }

    private VSearchApp() {
        // A fresh object has no parameters, so construction always runs doInit.
        if (null == this.parameters) {
            doInit();
        }
    }

    /**
     * Get the Device Id.
     * @return the device id
     */
    public String getDeviceId() {
        return FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(getContext());
    }

    /**
     * Do the initialization for the application.
     * Caches the application context and builds the engine parameters for the current marketplace.
     */
    public void doInit() {
        // Cached for getContext and getDeviceId.
        this.context = (Context) Platform.Factory.getInstance().getApplicationContext();
        this.parameters = new FlowStateEngineParameters();
        this.parameters.setCredentials(getA9VSClientAccountInfo());
        // The server URL is read once here. A later beta-mode preference change reaches the
        // parameters only when a new instance is built, which getInstance does only on a
        // marketplace change.
        this.parameters.setImageServerUrl(getA9VSImageMatchServerUrl());
        // Captured once at init, whereas getSessionId reads the current value on each call.
        this.parameters.setAmazonSessionId(CookieBridge.getCurrentSessionId());
        this.parameters.setLocale(getCurrentLocaleString());
        // Recorded after the parameters are built. getInstance compares against this value on
        // every call.
        mCurrentMarketPlaceCountry = A9VSDaggerModule.getSubcomponent().getLocalization().getCurrentMarketplace().getCountryName();
    }

    /**
     * Gets the string formatted version of the current locale.
     * @return {@link String} representing the current application locale
     */
    public String getCurrentLocaleString() {
        Locale currentLocale = A9VSDaggerModule.getSubcomponent().getLocalization().getCurrentApplicationLocale();
        // For language "en" and country "US" this gives "en_US". An empty country gives "en_".
        return currentLocale.getLanguage() + "_" + currentLocale.getCountry();
    }

    private static MarketplaceResources getMarketplaceResources() {
        return A9VSDaggerModule.getSubcomponent().getMarketplaceResources();
    }

    /**
     * Returns client account info, taken from the app resources for international stores with AIS enabled,
     * otherwise from the marketplace resources.
     */
    public static ClientAccountInfo getA9VSClientAccountInfo() {
        ClientAccountInfo restClientAccountInfo;
        final Context applicationContext = (Context) Platform.Factory.getInstance().getApplicationContext();

        // Bundled app resources are used only when the store is international and AIS is enabled.
        // Otherwise the marketplace resources are read by qualified name.
        if (isInternationalStore() && ModesWeblabHelper.isAISEnabled()) {
            restClientAccountInfo = new ClientAccountInfo(
                    applicationContext.getResources().getString(R.string.config_a9_vs_account_username),
                    applicationContext.getResources().getString(R.string.config_a9_vs_account_application),
                    applicationContext.getResources().getString(R.string.config_a9_vs_account_secret));
        } else {
            restClientAccountInfo = new ClientAccountInfo(
                    getMarketplaceResources().getString("com.amazon.vsearch:string/config_a9_vs_account_username"),
                    getMarketplaceResources().getString("com.amazon.vsearch:string/config_a9_vs_account_application"),
                    getMarketplaceResources().getString("com.amazon.vsearch:string/config_a9_vs_account_secret"));
        }
        return restClientAccountInfo;
    }

    /**
     * Determines if the current store is an international store.
     * @return true if the store is an international store
     */
    public static boolean isInternationalStore() {
        return A9VSDaggerModule.getSubcomponent().getLocalization().getCurrentMarketplace().isInternationalStore();
    }

    /**
     * Retrieve A9 match server url
     * @return the server url
     */
    public static String getA9VSServerUrl() {
        final Context applicationContext = (Context) Platform.Factory.getInstance().getApplicationContext();
        // The beta-mode preference overrides both other sources. Without it, the same
        // international-plus-AIS rule as the credentials applies.
        return isBetaMode() ?
                "https://visualsearch-beta.example" : isInternationalStore() && ModesWeblabHelper.isAISEnabled() ?
                applicationContext.getResources().getString(R.string.config_a9_vs_server_url) : getMarketplaceResources().getString("com.amazon.vsearch:string/config_a9_vs_server_url");
    }

    /**
     * method isBetaMode
     * @return state [true/false]
     */
    private static boolean isBetaMode() {
        Context mContext = new ContextWrapper(AndroidPlatform.getInstance().getApplicationContext());
        // Same file that getSharedPreferences() opens. A missing key reads as false.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        boolean state = sharedPreferences.getBoolean(PREF_KEY_BETA_MODE_ENABLED, false);
        return state;
    }

    public static boolean isDisableAnimation() {
        Context mContext = new ContextWrapper(AndroidPlatform.getInstance().getApplicationContext());
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        boolean state = sharedPreferences.getBoolean(PREF_KEY_DISABLE_ANIMATION_ENABLED, false);
        return state;
    }
    /**
     * Returns the marketplace specific search domain to append to request URLs.
     *
     * @return Domain-specific URL portion that will be appended to the query
     */
    public String getDomainURL() {
        return getMarketplaceResources().getString("com.amazon.vsearch:string/domain_search_query");
    }

    /**
     * Returns the Amazon search Image Match server url
     */
    public static String getA9VSImageMatchServerUrl() {
        return getA9VSImageMatchServerUrl(getA9VSServerUrl());
    }

    public static String getA9VSImageMatchServerUrl(String serverURL) {
        // Plain concatenation, so serverURL "x" gives "x/vsearch/2.0". A trailing slash on
        // serverURL yields a double slash.
        return serverURL + VSearchConstants.IMAGE_MATCH_URL_PATH;
    }

    /**
     * Gets the application context we cached during initialization.
     * @return this app's context
     */
    public Context getContext() {
        return context;
    }

    @Override
    public FlowStateEngineParameters getParams() {
        return parameters;
    }

    /**
     * Gets the KrakenN metadata client metadata.
     * @return {@link String} representing KrakenN metadata client metadata
     */
    public String getFSEMetadata() {
        // Returns null when no client metadata is set.
        return FlowUserDataManager.getInstance().getFseClientMetadata() != null ?
                FlowUserDataManager.getInstance().getFseClientMetadata().toString() : null;
    }

    /**
     * Gets the shared preferences for this app.
     * @return the SharedPreferences for this application
     */
    public static SharedPreferences getSharedPreferences() {
        final Context context = new ContextWrapper(AndroidPlatform.getInstance().getApplicationContext());
        return context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Gets the shared preferences for the given file.
     * @param fileName the String name of the file to load the preferences from
     * @return the SharedPreferences for the given preference file
     */
    public static SharedPreferences getSharedPreferences(final String fileName) {
        final Context context = new ContextWrapper(AndroidPlatform.getInstance().getApplicationContext());
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current session id.
     * @return {@link String} containing the current session id
     */
    public String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * Set Cards Version
     */
    public void setCardsVersion() {
        // Mutates the same parameters object that getParams hands out.
        this.parameters.setCardsVersion(VSearchConstants.KRAKENN_CARDS_VERSION_VALUE);
    }

    /**
     * Set Client Message Version
     */
    public void setClientMessageVersion() {
        this.parameters.setClientMessageVersion(VSearchConstants.KRAKENN_CLIENT_MESSAGE_VERSION_VALUE);
    }

    /**
     * Set Current Mode to Engine Parameter
     */
    public void setCurrentMode(String currentMode){
        this.parameters.setCurrentMode(currentMode);
    }

    public String getCurrentMode() {
        return this.parameters.getCurrMode();
    }
}
