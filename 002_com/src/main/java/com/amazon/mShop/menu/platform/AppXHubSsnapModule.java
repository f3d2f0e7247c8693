/*
 * Exposes a React Native module named AppXHub that gives JavaScript the menu data for the
 * hamburger menu and the Me tab and forwards click and impression metrics from it. When the bottom
 * tab service reports tabs enabled, the constructor attaches an inner listener to a shared
 * NavMenuRDCManager for the hamburger tree and builds a new RemoteDataController for the Me tree.
 * Those listeners turn page maps into JSON with a Gson that uses RawPropertySerializer, store the
 * JSON in mHamburgerJson and mMeJson, and on pushed updates dispatch a named event through the
 * SSNAP dispatcher. The getter methods resolve their promise with whatever JSON is cached at that
 * moment.
 */
package com.amazon.mShop.menu.platform;

import android.content.Context;

import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.platform.config.appxhub.HamburgerTabMetricsListener;
import com.amazon.mShop.menu.platform.config.appxhub.MeTabMetricsListener;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.json.AndroidNamingStrategy;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.OptionalService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONObject;

@ReactModule(name = "AppXHub")
public class AppXHubSsnapModule extends ReactContextBaseJavaModule {

    /**
     * Prepended by the click and impression loggers, so a ref marker "abc" from JavaScript is
     * logged as "nav_m_abc" for a click or "nav_mimp_abc" for an impression.
     */
    static final String METRIC_CLICK_PREFIX = "nav_m_";
    static final String METRIC_IMPRESSION_PREFIX = "nav_mimp_";

    /**
     * Event names dispatched after a pushed update of the matching tree; the events carry no data,
     * only the name.
     */
    private static final String SSNAP_EVENT_HAMBURGER_TAB_DATA_UPDATED = "com.amazon.appx.hamburgertab.dataupdated";
    private static final String SSNAP_EVENT_ME_TAB_DATA_UPDATED = "com.amazon.appx.metab.dataupdated";
    /**
     * Linktree names select the tree each controller loads and, in getMetricsListener, which
     * metrics listener it gets.
     */
    static final String HAMBURGER_LINKTREE_NAME = "anx_hamburger";
    private static final String ME_TAB_LINKTREE_NAME = "anx_me";
    private static String TAG = AppXHubSsnapModule.class.getSimpleName();

    /**
     * Cached JSON of the last page map received by the listeners; null until the first callback,
     * and it stays null when the tab experiment is off.
     */
    private String mHamburgerJson;
    String mMeJson;

    /**
     * Read once during field initialization, before the constructor body runs; when false, the
     * listeners and controllers stay null and the getters return only the cached null JSON.
     */
    private boolean mIsBottomTabExperimentActive = ShopKitProvider.getService(BottomTabService.class,
                    R.id.FEATURE_APPX_BOTTOM_TABS_SERVICE).isTabsEnabled();

    /**
     * RawProperty values need the custom serializer so that each one becomes a plain JSON value
     * instead of an object of its fields.
     */
    private Gson mGson = new GsonBuilder()
            .setFieldNamingStrategy(new AndroidNamingStrategy())
            .registerTypeAdapter(RawProperty.class, new RawPropertySerializer())
            .create();

    HamburgerRDCListener mHamburgerRDCListener;
    MeRDCListener mMeRDCListener;
    NavMenuRDCManager mHamburgerRDC;
    RemoteDataController mMeRDC;

    /**
     * Constructs a new {@link AppXHubSsnapModule}.
     *
     * @param reactContext the react application context
     */
    public AppXHubSsnapModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Nothing is wired when tabs are disabled, and every later use of the listeners and
        // controllers is guarded by the same flag.
        if (mIsBottomTabExperimentActive) {
            mHamburgerRDCListener = new HamburgerRDCListener();
            mMeRDCListener = new MeRDCListener();

            // The hamburger manager is a shared instance keyed by menu type, whereas the Me
            // controller below is built anew for each module instance.
            mHamburgerRDC = getHamburgerRDC();
            mHamburgerRDC.addListener(mHamburgerRDCListener);

            mMeRDC = createRemoteDataController(reactContext, ME_TAB_LINKTREE_NAME, mMeRDCListener);
        }
    }

    NavMenuRDCManager getHamburgerRDC() {
        return NavMenuRDCManager.getInstance(NavMenuRDCManager.MenuType.CXI_HUB_HAMBURGER_MENU);
    }

    RemoteDataController createRemoteDataController(
            Context context,
            String linkTreeName,
            @Nonnull RemoteDataController.Listener listener) {
        // Bundled, remote fetch and required services configs are all keyed by the linktree name,
        // and the remote fetch config also gets a fixed client name.
        NavMenuBundledConfig bundledConfig = new NavMenuBundledConfig(0, linkTreeName);
        NavMenuRemoteFetchConfig remoteFetchConfig = new NavMenuRemoteFetchConfig(linkTreeName,
                "mshopAppnavAndroid");
        NavMenuRequiredServicesConfig requiredServicesConfig = new NavMenuRequiredServicesConfig();
        // The metrics listener comes from getMetricsListener and is null for names other than the
        // two known linktrees.
        RDCConfig rdcConfig = new RDCConfig(
                context,
                linkTreeName,
                "AppNav",
                linkTreeName,
                requiredServicesConfig,
                bundledConfig,
                remoteFetchConfig,
                getMetricsListener(linkTreeName));

        // The listener is added before the controller is returned, so it is attached before any
        // caller can request data.
        RemoteDataController remoteDataController = new RemoteDataController(rdcConfig);
        remoteDataController.addListener(listener);
        return remoteDataController;
    }

    /**
     * Fetches AppX Hamburger menu JSON.
     * Resolves the promise with the currently cached menu JSON.
     *
     * @param promise resolved with a String representation of the menu JSON object
     */
    @ReactMethod
    public void getMenuDataAsync(Promise promise) {
        // The listener's onGetMenuData caches fresh JSON; if getMenuData calls back synchronously
        // the promise sees it, otherwise the promise gets the previously cached value.
        if (mIsBottomTabExperimentActive) {
            mHamburgerRDC.getMenuData(mHamburgerRDCListener);
        }
        promise.resolve(mHamburgerJson);
    }

    /**
     * Fetches AppX Me Tab menu JSON.
     *
     * @param promise resolved with a String representation of the Me tab JSON object
     */
    @ReactMethod
    public void getMeTabDataAsync(Promise promise) {
        // Same flow as getMenuDataAsync, but for the Me controller and mMeJson.
        if (mIsBottomTabExperimentActive) {
            mMeRDC.getMenuData(mMeRDCListener);
        }
        promise.resolve(mMeJson);
    }

    /**
     * Fires a refmarker metric for an item click.
     *
     * @param refMarker String representing the route nav reference marker
     */
    @ReactMethod
    public void logMenuItemClickMetric(String refMarker) {
        logRefMarkerMetric(METRIC_CLICK_PREFIX + refMarker);
    }


    /**
     * Fires a refmarker metric for an item impression.
     *
     * @param refMarker String representing the route nav reference marker
     */
    @ReactMethod
    public void logMenuItemImpressionMetric(String refMarker) {
        logRefMarkerMetric(METRIC_IMPRESSION_PREFIX + refMarker);
    }

    /**
     * Fires the refmarker metric with the given refMarker identifier
     *
     * @param refMarker String representing the route nav reference marker
     */
    @ReactMethod
    public void logRefMarkerMetric(String refMarker) {
        // Shared metrics logger instance; the local name only mirrors the field prefix style.
        LogMetricsUtil mMetricLogger = LogMetricsUtil.getInstance();
        mMetricLogger.logRefMarker(refMarker);
    }

    /**
     * Fires a Nexus metric for an item click.
     *
     * @param itemMapToLog ReadableMap containing fields for the Nexus Metric Log
     */
    @ReactMethod
    public void logNexusClickMetricForItem(ReadableMap itemMapToLog) {
        AppChromeNexusMetricEvent metricEvent =
                generateNexusMetricEvent(itemMapToLog);
        // A null event means the map had no item id, and nothing is logged.
        if (metricEvent != null) {
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(metricEvent);
        }
    }

    /**
     * Fires a Nexus metric for an item impression.
     *
     * @param itemMapToLog ReadableMap containing fields for the Nexus Metric Log
     */
    @ReactMethod
    public void logNexusImpressionMetricForItem(ReadableMap itemMapToLog) {
        AppChromeNexusMetricEvent metricEvent =
                generateNexusMetricEvent(itemMapToLog);
        if (metricEvent != null) {
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(metricEvent);
        }
    }

    /**
     * Builds an event only when an item id exists, taking "id" over "p13nMetricsId" when both are
     * present; every other field is optional and added only when its key exists.
     */
    AppChromeNexusMetricEvent generateNexusMetricEvent(ReadableMap itemMapToLog) {
        final AppChromeNexusMetricEvent nexusMetricEvent = new AppChromeNexusMetricEvent();
        if (itemMapToLog.hasKey("id")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.ITEM_ID,
                    itemMapToLog.getString("id"));
        } else if (itemMapToLog.hasKey("p13nMetricsId")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.ITEM_ID,
                    itemMapToLog.getString("p13nMetricsId"));
        } else {
            // Don't log the metrics if an item id is not provided.
            return null;
        }
        // Positions are read as ints and logged as strings, so an absolutePosition of 3 becomes
        // "3".
        if (itemMapToLog.hasKey("absolutePosition")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.POSITION,
                    String.valueOf(itemMapToLog.getInt("absolutePosition")));
        }
        if (itemMapToLog.hasKey("relativePosition")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.RELATIVE_POSITION,
                    String.valueOf(
                            itemMapToLog.getInt("relativePosition")));
        }
        if (itemMapToLog.hasKey("categoryId")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.CATEGORY_ID,
                    itemMapToLog.getString("categoryId"));
        }
        if (itemMapToLog.hasKey("source")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.SOURCE,
                    itemMapToLog.getString("source"));
        }
        if (itemMapToLog.hasKey("refmarker")) {
            nexusMetricEvent.putStringMetric(AppNavEventField.REFMARKER,
                    itemMapToLog.getString("refmarker"));
        }
        return nexusMetricEvent;
    }

    /**
     * Gets name of the module.
     *
     * @return The module name.
     */
    @Nonnull
    @Override
    public String getName() {
        return "AppXHub";
    }

    /**
     * Handles both a pushed update (menuUpdated), which caches JSON and notifies JavaScript, and
     * an answer to a request (onGetMenuData), which only caches.
     */
    class HamburgerRDCListener implements NavMenuRDCManager.GetMenuDataListener,
            NavMenuRDCManager.Listener {

        @Override
        public void menuUpdated(Map<String, Page> pageMap) {
            mHamburgerJson = mGson.toJson(pageMap);

            OptionalService<SsnapService> ssnapService =
                    ChromeShopkitModule.getSubcomponent().getSsnapService();
            // Without an SSNAP service the JSON is still cached, but no event is sent.
            if (ssnapService.isPresent()) {
                // The event has no payload; a receiver must fetch the JSON through
                // getMenuDataAsync.
                Dispatcher.Event event = new Dispatcher.Event() {
                    @Override
                    public JSONObject getData() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return SSNAP_EVENT_HAMBURGER_TAB_DATA_UPDATED;
                    }
                };
                ssnapService.get().getDispatcher().dispatchEvent(event);
            }
        }

        @Override
        public void onGetMenuData(Map<String, Page> pageMap) {
            mHamburgerJson = mGson.toJson(pageMap);
        }
    }

    /**
     * Mirrors HamburgerRDCListener for the Me tab, writing mMeJson and sending the Me tab event
     * name.
     */
    class MeRDCListener implements RemoteDataController.GetMenuDataListener,
            RemoteDataController.Listener {
        @Override
        public void onUpdatePages(@Nonnull RemoteDataController rdc, Map<String, Page> pageMap) {
            mMeJson = mGson.toJson(pageMap);

            OptionalService<SsnapService> ssnapService =
                    ChromeShopkitModule.getSubcomponent().getSsnapService();
            if (ssnapService.isPresent()) {
                Dispatcher.Event event = new Dispatcher.Event() {
                    @Override
                    public JSONObject getData() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return SSNAP_EVENT_ME_TAB_DATA_UPDATED;
                    }
                };
                ssnapService.get().getDispatcher().dispatchEvent(event);
            }
        }

        @Override
        public void onGetMenuData(Map<String, Page> pageMap) {
            mMeJson = mGson.toJson(pageMap);
        }
    }

    /**
     * Maps a linktree name to its metrics listener; an unknown name is logged at debug level and
     * yields null, which is passed into RDCConfig as is.
     */
    RDCListener getMetricsListener(String linkTreeName) {
        RDCListener metricsListener;
        switch (linkTreeName) {
            case HAMBURGER_LINKTREE_NAME:
                metricsListener = new HamburgerTabMetricsListener();
                break;
            case ME_TAB_LINKTREE_NAME:
                metricsListener = new MeTabMetricsListener();
                break;
            default:
                DebugUtil.Log.d(TAG, String.format("linkTreeName=%s doesn't match any of the " +
                        "existing AppXHubRDCListeners.", Objects.toString(linkTreeName, "no_name")));
                metricsListener = null;
        }
        return metricsListener;
    }

    /**
     * Tries the accessors in a fixed order of string, boolean, number, array and then map, and
     * serializes the first that is not null; a property holding only true becomes the JSON value
     * true, and one with none set becomes JSON null.
     */
    public class RawPropertySerializer implements JsonSerializer<RawProperty> {
        @Override
        public JsonElement serialize(
                RawProperty rawProperty,
                Type typeOfSrc,
                JsonSerializationContext context) {
            if (rawProperty.getAsString() != null) {
                return context.serialize(rawProperty.getAsString());
            }
            if (rawProperty.getAsBoolean() != null) {
                return context.serialize(rawProperty.getAsBoolean());
            }
            if (rawProperty.getAsNumber() != null) {
                return context.serialize(rawProperty.getAsNumber());
            }
            if (rawProperty.getAsArray() != null) {
                return context.serialize(rawProperty.getAsArray());
            }
            if (rawProperty.getAsMap() != null) {
                return context.serialize(rawProperty.getAsMap());
            }
            return context.serialize(null);
        }
    }
}
