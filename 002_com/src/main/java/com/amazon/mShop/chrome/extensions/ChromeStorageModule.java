package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCConfig;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCRemoteFetchConfig;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RemoteFetchConfig;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the configurable chrome state and receives the chrome remote data controller callbacks.
 */

public class ChromeStorageModule implements RDCListener, RemoteDataController.Listener {

    private static final String TAG = ChromeExtensionManagerImpl.class.getSimpleName();

    private final LogMetricsUtil logMetricsUtil = LogMetricsUtil.getInstance();

    private List<String> pages;

    private ChromeNavigationContext currentNavigationContext;
    private ChromeNavigationContext currentChromeNavigationContext;

    private VersionNumber currentAppVersion;

    /**
     * Per-context skin cache; the user listener empties it on any user change.
     */
    private Map<ChromeNavigationContext, SkinConfig> navigationContextSkinConfigTable;

    private Map<ChromeNavigationContext, ChromeWidgetConfig> chromeNavigationContextChromeWidgetConfigMap;

    // Config trackers per activity, keyed by the activity's hash code
    private Map<Integer, Map<SkinConfig.TopNavItemType, ChromeConfigTracker>> configTrackerTables;

    private Map<String, ChromeWidgetConfig> pageTypeWidgetConfigTable;

    private ChromeWidgetConfig currentChromeWidgetConfig;

    private boolean remoteFetchEnabled;

    private ConfigurableChromeGenerator chromeGenerator = new ConfigurableChromeGenerator();

    private ChromePayload chromePayload;

    // RDC Configuration setting
    private RemoteDataController configChromeRDC;
    private RemoteFetchConfig remoteFetchConfig;

    /**
     * Any user update, sign-in or sign-out drops both per-context caches, so configs resolved
     * before the change are looked up again.
     */
    private final UserListener mUserListener = new UserListener() {

        @Override
        public void userUpdated(User user) {
            clearNavigationContextSkinConfigTable();
            clearChromeNavigationContextChromeWidgetConfigMap();
        }

        @Override
        public void userSignedIn(User user) {
            clearNavigationContextSkinConfigTable();
            clearChromeNavigationContextChromeWidgetConfigMap();
        }

        @Override
        public void userSignedOut() {
            clearNavigationContextSkinConfigTable();
            clearChromeNavigationContextChromeWidgetConfigMap();
        }
    };

    /**
     * Clears the internal map associating NavigationContexts with ChromeWidgetConfigs when user signs in/out/updated
     */
    private void clearChromeNavigationContextChromeWidgetConfigMap() {
        chromeNavigationContextChromeWidgetConfigMap.clear();
    }

    /**
     * Sets up Chrome Storage Module, creating a configuration for Chrome remote fetching and checking which weblabs are on.
     */
    public ChromeStorageModule() {
        this(isRemoteFetchWeblabEnabled());
    }

    /**
     * Sets up Chrome Storage Module with remote fetching given by the caller rather than the weblab.
     */
    public ChromeStorageModule(final boolean remoteFetchEnabled) {

        // The maps are created before the user listener is registered at the end of the
        // constructor, since its callbacks clear them.
        chromeNavigationContextChromeWidgetConfigMap = new HashMap<>();
        configTrackerTables = new HashMap<>();
        pageTypeWidgetConfigTable = new HashMap<>();

        navigationContextSkinConfigTable = new HashMap<>();
        // Stays null unless remote fetch is enabled below.
        currentAppVersion = null;

        // Fixed set of pages that get hardcoded widget configs. "Other" is also the key used for a
        // null or empty page type.
        pages = Arrays.asList(
                "Gateway",
                "Cart",
                "DetailPage",
                "Checkout",
                "Browse",
                "Search",
                "Deals",
                "YourAccount",
                "YourOrders",
                "Other"

        );
        this.remoteFetchEnabled = remoteFetchEnabled;
        // With remote fetch off, no remote data controller is created, so nothing calls
        // onUpdatePages and the payload getters return null.
        if (remoteFetchEnabled) {
            // The version is read before the controller is set up, so it is ready for rule
            // evaluation once a payload arrives.
            currentAppVersion = VersionNumber.createWithAppVersion();
            setupConfigurableChromeRDC();
        }
        User.addUserListener(mUserListener);

    }


    private static boolean isRemoteFetchWeblabEnabled() {
        try {
            // Only treatment "T1" turns remote fetch on. Any other treatment, or a missing weblab,
            // leaves it off.
            return "T1".equals(Weblabs.getWeblab(R.id.APPX_ANDROID_LINKTREE_CC).triggerAndGetTreatment());
        } catch (NoSuchWeblabException e) {
            LogMetricsUtil.getInstance().logMetrics("cc_weblab_init_err", AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.CHROME);
            return false;
        }
    }

    /**
     * Clears navigation context skin configs when user signs in/out/updated
     */
    private void clearNavigationContextSkinConfigTable() {
        navigationContextSkinConfigTable.clear();
    }

    /**
     * Returns the app version used for rule evaluation, or null when remote fetch is disabled.
     */
    public VersionNumber getCurrentAppVersion() {
        return currentAppVersion;
    }

    /**
     * Interface for retrieving a chrome navigationContext currently being used
     *
     * @return The current navigationContext that is being applied
     */
    ChromeNavigationContext getCurrentNavigationContext() {
        return currentNavigationContext;
    }

    /**
     * Interface for retrieving an unconfigurable chrome navigationContext currently being used
     *
     * @return The current navigationContext that is being applied
     */
    @Nullable
    public ChromeNavigationContext getCurrentChromeNavigationContext() {
        return currentChromeNavigationContext;
    }

    @Nullable
    SkinConfig getChromeSkinConfig(ChromeNavigationContext chromeNavigationContext) {
        // Null when nothing has been stored for this context, including after a user change
        // cleared the table.
        return navigationContextSkinConfigTable.get(chromeNavigationContext);
    }

    /**
     * To get the List of rules
     *
     * @return Final List with all the Rules Set
     */
    public List<ChromeContextRules> getChromeConfigRules() {
        // Null until the first payload has been processed.
        return (null == chromePayload) ? null : chromePayload.getRulesList();
    }

    public SkinConfig getChromeSkinConfig(final String experience) {
        // Returns null when there is no payload yet or the experience id is null or empty.
        if (null == chromePayload || TextUtils.isEmpty(experience)) {
            return null;
        }
        final Map<String, SkinConfig> skinConfigMap = chromePayload.getSkinConfigsTable();
        return Objects.nonNull(skinConfigMap) ? skinConfigMap.get(experience) : null;
    }

    public ChromeWidgetConfig getStoreModeChromeConfig(final String experience) {
        if (null == chromePayload || TextUtils.isEmpty(experience)) {
            return null;
        }
        final Map<String, ChromeWidgetConfig> chromeStoreModeConfigMap = chromePayload.getStoreModeChromeTable();
        return Objects.nonNull(chromeStoreModeConfigMap) ? chromeStoreModeConfigMap.get(experience) : null;
    }

    /**
     * Fixed when the module is constructed.
     */
    boolean isRemoteFetchEnabled() {
        return remoteFetchEnabled;
    }

    /**
     * Interface for setting the chrome navigationContext currently being used
     */
    void setCurrentNavigationContext(ChromeNavigationContext navigationContext) {
        this.currentNavigationContext = navigationContext;
    }

    /**
     * Interface for setting an unconfigurable chrome navigationContext currently being used
     */
    public void setCurrentChromeNavigationContext(ChromeNavigationContext chromeNavigationContext) {
        this.currentChromeNavigationContext = chromeNavigationContext;
    }

    /**
     * Interface for setting a chrome navigationContext and skin config pair
     */
    void setNavigationContextForSkinConfig(ChromeNavigationContext navigationContext,
                                           SkinConfig skinConfig) {
        navigationContextSkinConfigTable.put(navigationContext, skinConfig);
    }

    /**
     * Updates all the top nav action bar items, keeping a config tracker table per activity
     */
    void updateTopNavActionBar(@Nonnull final Activity activity,
                               @Nullable final SkinConfig skinConfig,
                               @Nonnull final Map<SkinConfig.TopNavItemType, View> topNavActionBarItems) {
        // Each activity gets its own tracker table, keyed by its hash code and created on its
        // first update.
        Integer currentActivityHash = Objects.hashCode(activity);
        Map<SkinConfig.TopNavItemType, ChromeConfigTracker> configTrackerTable =
                configTrackerTables.get(currentActivityHash);
        if (configTrackerTable == null) {
            configTrackerTable = new HashMap<>();
            configTrackerTables.put(currentActivityHash, configTrackerTable);
        }
        ChromeUpdater.updateTopNavActionBar(activity, skinConfig, topNavActionBarItems, configTrackerTable);

    }

    public ChromeWidgetConfig getChromeWidgetConfig(final String pageType) {
        // Until a remote payload has arrived there is none, and so no widget table.
        Map<String, ChromeWidgetConfig> chromeWidgetConfigMap = chromePayload == null ? null : chromePayload.getWidgetConfigTable();
        final ChromeWidgetConfig chromeWidgetConfig;
        // A null or empty page type looks up the "Other" entry. A page type outside the table
        // gives null.
        if (pageType == null || TextUtils.isEmpty(pageType)) {
            if (chromeWidgetConfigMap == null) {
                setChromeWidgetConfig();
                chromeWidgetConfigMap = pageTypeWidgetConfigTable;
            }
            chromeWidgetConfig = chromeWidgetConfigMap.get("Other");
        } else {
            // When the payload has no widget table, the hardcoded table is installed into it
            // first, so later calls read that same table; without a payload the hardcoded table
            // is read directly.
            if (chromeWidgetConfigMap == null) {
                // The payload has no widget table yet; fall back to the hardcoded page configurations
                setChromeWidgetConfig();
                chromeWidgetConfigMap = pageTypeWidgetConfigTable;
            }
            chromeWidgetConfig = chromeWidgetConfigMap.get(pageType);
        }
        return chromeWidgetConfig;
    }

    /**
     * Sets the hardcoded page widget configurations as the payload's widget table
     */
    private void setChromeWidgetConfig() {
        // The hardcoded table is built only once; later calls reuse it.
        if (pageTypeWidgetConfigTable.size() == 0) {
            setHardcodedPageWidgetConfig();
        }
        if (chromePayload != null) {
            // The payload holds this same map instance, so the module and the payload share one
            // table.
            chromePayload.setWidgetConfigTable(pageTypeWidgetConfigTable);
        }
    }

    /**
     * Sets the hardcoded widget configurations for all supported pages
     */
    private void setHardcodedPageWidgetConfig() {
        // Every widget starts hidden, in the top nav that shows. "YourAccount" shows the notification icon and logo.
        // "Gateway", "Search" and "Browse" show the search box, and every other page shows the
        // search icon. So "Cart" shows only SEARCH_ICON, "Gateway" only SEARCH_BOX, and
        // "YourAccount" NOTIFICATION_ICON, LOGO and SEARCH_ICON.
        for (String page : this.pages) {
            final EnumMap<ChromeWidgetType, WidgetAttributes> attrInfo = new EnumMap<>(ChromeWidgetType.class);
            for (ChromeWidgetType widgetType : ChromeWidgetType.values()) {
                final WidgetAttributes attributes = new WidgetAttributes(false);

                // The top nav that holds the widgets shows on every page.
                if (widgetType.equals(ChromeWidgetType.TOP_NAV)) {
                    attributes.setVisibility(true);
                }

                if ((widgetType.equals(ChromeWidgetType.NOTIFICATION_ICON) || widgetType.equals(ChromeWidgetType.LOGO)) && page.equals("YourAccount")) {
                    attributes.setVisibility(true);
                }

                if (widgetType.equals(ChromeWidgetType.SEARCH_ICON) && (!page.equals("Gateway") && !page.equals("Search") && !page.equals("Browse"))) {
                    attributes.setVisibility(true);
                }

                if (widgetType.equals(ChromeWidgetType.SEARCH_BOX) && (page.equals("Gateway") || page.equals("Search") || page.equals("Browse"))) {
                    attributes.setVisibility(true);
                }
                attrInfo.put(widgetType, attributes);
            }
            pageTypeWidgetConfigTable.put(page, new ChromeWidgetConfig(ChromeWidgetType.TOP_NAV, attrInfo));
        }
    }


    /**
     * Interface for retrieving a chrome config for a unique chrome navigationContext
     */
    ChromeWidgetConfig getChromeWidgetConfig(
            final ChromeNavigationContext navigationContext) {
        return chromeNavigationContextChromeWidgetConfigMap.get(navigationContext);
    }

    /**
     * Interface for setting a chrome navigationContext and chrome widget config pair
     */
    void setNavigationContextForChromeWidgetConfig(final ChromeNavigationContext navigationContext,
                                                   final ChromeWidgetConfig widgetConfig) {
        chromeNavigationContextChromeWidgetConfigMap.put(navigationContext, widgetConfig);
    }

    /**
     * Interface for retrieving a chrome widget config for the current navigationContext being used
     */
    public ChromeWidgetConfig getCurrentChromeWidgetConfig() {
        return currentChromeWidgetConfig;
    }

    /**
     * Returns the value just stored, so the call can be used inline.
     */
    public ChromeWidgetConfig setCurrentChromeWidgetConfig(ChromeWidgetConfig chromeWidgetConfig) {
        currentChromeWidgetConfig = chromeWidgetConfig;
        return currentChromeWidgetConfig;
    }

    // Configurable Chrome RDC callbacks
    @Override
    public void onLoadFromBundledData(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        // The load and fetch status callbacks only log a ref marker and leave stored state
        // unchanged; onUpdatePages is the only callback that changes the payload.
        logMetricsUtil.logRefMarker("cc_b_load_succ");
    }

    @Override
    public void onFailToParseBundledData(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final Exception e) {
        logMetricsUtil.logRefMarker("cc_b_load_parse_fail");
    }

    @Override
    public void onFailToFindBundledData(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final Exception e) {
        logMetricsUtil.logRefMarker("cc_b_load_file_nf");
    }

    @Override
    public void onFetch(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_succ");
    }

    @Override
    public void onFetchForUpdateNotModified(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_no_update");
    }

    @Override
    public void onAppVersionExpiredFetchIntercepted(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_itcpt_invalid_app_ver");
    }

    @Override
    public void onFailToFetchWithNetworkError(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final Exception e, final int statusCode) {
        logMetricsUtil.logRefMarker("cc_rf_fail_net_err");
    }

    @Override
    public void onTryToFetchWithInvalidUrl(final RemoteDataController rdc, final String url, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_fail_url");
    }

    @Override
    public void onFailToFetchWithVolleyResponseNull(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_fail_vol_null");
    }

    @Override
    public void onFailToFetchWithEmptyResponseError(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final int statusCode) {
        logMetricsUtil.logRefMarker("cc_rf_em_res");
    }

    @Override
    public void onFailToFetchWithNoMenuError(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_no_dt");
    }

    @Override
    public void onFailToFetchWithParsingError(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final Exception e) {
        logMetricsUtil.logRefMarker("cc_rf_p_fail");
    }

    @Override
    public void onFailToParseRemoteItemMissingData(final RemoteDataController rdc, final JsonElement item, final JsonElement remoteData, final String errorMessage) {
        logMetricsUtil.logRefMarker("cc_rf_p_fail_mis_dt");
    }

    @Override
    public void onFailToParseRemoteItemMissingDefaultAttributes(final RemoteDataController rdc, final RawItem rawItem, final String errorMessage) {
        logMetricsUtil.logRefMarker("cc_rf_p_fail_mis_attr");
    }


    @Override
    public void onLoadFromRemoteCache(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale) {
        logMetricsUtil.logRefMarker("cc_rf_cache_succ");
    }

    @Override
    public void onFailToParseRemoteCache(final RemoteDataController rdc, final Marketplace marketplace, final Locale locale, final Exception e) {
        logMetricsUtil.logRefMarker("cc_rf_cache_p_fail");
    }

    @Override
    public void onUpdatePages(@Nonnull final RemoteDataController dataController,
                              @Nullable final Map<String, Page> pages) {
        // Pages may be null and are passed on as given. The stored payload changes only when the
        // generator calls back.
        chromeGenerator.process(pages, new Callback() {
            @Override
            public void onPageProcessFinished(final ChromePayload chromePayload) {
                // Replaces the whole payload. A hardcoded widget table installed into the previous
                // payload is not carried over; getChromeWidgetConfig installs it again if the new
                // payload has no widget table.
                ChromeStorageModule.this.chromePayload = chromePayload;
            }
        });

    }

    /**
     * Helper method to set up configurable chrome RDC
     */
    private void setupConfigurableChromeRDC() {
        final Context context = AndroidPlatform.getInstance().getApplicationContext();

        remoteFetchConfig = new ChromeRDCRemoteFetchConfig();

        // The module is passed to the config and also added as a controller listener below, since
        // it implements both RDCListener and RemoteDataController.Listener.
        final ChromeRDCConfig rdcConfig = new ChromeRDCConfig(context, "chrome", "Chrome", "chrome", new NavMenuRequiredServicesConfig(), new NavMenuBundledConfig(0, "chrome"), remoteFetchConfig, this);

        configChromeRDC = new RemoteDataController(rdcConfig);
        configChromeRDC.addListener(this);
    }


    /**
     * Receives the payload produced by ConfigurableChromeGenerator.process.
     */
    public interface Callback {
        void onPageProcessFinished(ChromePayload payload);
    }
}
