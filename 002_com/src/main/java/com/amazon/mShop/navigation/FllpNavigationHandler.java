/*
 * When a weblab treatment is T1, registers a navigation handler under the key fllp. On tap, the
 * handler asks a RemoteDataController for menu pages, turns the root page into a Bundle and hands
 * it to a listener that launches an SSNAP feature. The controller is configured with bundled and
 * remote-fetch settings and reports its load, fetch and parse outcomes back to this class through
 * RDCListener. The flow starts in FllpAppStartupListener.onReadyForUserInteraction, which builds
 * the handler; handleTap then delivers its result through getMenuData's callback.
 */
package com.amazon.mShop.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.shopkit.runtime.OptionalService;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FllpNavigationHandler implements RDCListener, NavigationHandler {

    private final LogMetricsUtil metricsLogger;
    private final RemoteDataController rdc;
    /**
     * Receives the launch Bundle; it is set once in the constructor.
     */
    private final Listener fllpListener;

    /**
     * Private, so instances come only from FllpAppStartupListener. The config is given this object
     * as its listener, so the RDCListener methods below receive the controller's outcomes.
     */
    private FllpNavigationHandler(Listener listener) {
        fllpListener = listener;
        metricsLogger = LogMetricsUtil.getInstance();

        // The cast requires the platform's application context to be an Android Context.
        Context application = (Context) Platform.Factory.getInstance().getApplicationContext();
        RDCConfig config = new RDCConfig(application, "fllp", "mshopAppnavAndroid",
                "featurelevellocationpermissions", new NavMenuRequiredServicesConfig(),
                new NavMenuBundledConfig(0, "fllp"),
                new NavMenuRemoteFetchConfig("featurelevellocationpermissions", "mshopAppnavAndroid"), this);

        rdc = new RemoteDataController(config);
    }

    @Override
    public void handleTap(@NonNull Context appContext) {
        // The callback receives a map from page id to Page. Only a non-null, non-empty map leads
        // to a launch; otherwise a ref marker is logged and nothing opens.
        rdc.getMenuData(pages -> {
            if (pages != null && !pages.isEmpty()) {
                Bundle launchBundle = bundleFromPages(pages);
                // Adds the tap-to-launch start time in epoch milliseconds next to the header and
                // allFeatureTeams entries.
                launchBundle.putLong("appLaunchStartTime", System.currentTimeMillis());
                fllpListener.onFllpDataRecieved(appContext, launchBundle);
            } else {
                metricsLogger.logRefMarker("fllp_pages_empty_or_null");
            }
        });
    }

    /**
     * Builds the marker as refMarker_marketplace_locale, lowercasing both parts and using none for
     * a null value. For example, fllp_rf_succ with designator ABC and locale en_US gives
     * fllp_rf_succ_abc_en_us, and with both null gives fllp_rf_succ_none_none.
     */
    private void log(String refMarker, Marketplace marketplace, Locale locale) {
        String marketplaceDesignator = "none";
        if (marketplace != null) {
            marketplaceDesignator = marketplace.getDesignator().toLowerCase();
        }
        String localeName = "none";
        if (locale != null) {
            localeName = locale.toString().toLowerCase();
        }
        metricsLogger.logRefMarker(String.format("%s_%s_%s", refMarker, marketplaceDesignator, localeName));
    }

    // RDCListener callbacks, each logged as a ref marker
    @Override
    public void onLoadFromBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_b_load_succ", marketplace, locale);
    }

    @Override
    public void onFailToParseBundledData(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception e) {
        log("fllp_b_load_parse_fail", marketplace, locale);
    }

    @Override
    public void onFailToFindBundledData(RemoteDataController rdc,  Marketplace marketplace, Locale locale, Exception e) {
        log("fllp_b_load_file_nf", marketplace, locale);
    }

    @Override
    public void onFetch(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_rf_succ", marketplace, locale);
    }

    @Override
    public void onFetchForUpdateNotModified(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_rf_no_update", marketplace, locale);
    }

    @Override
    public void onAppVersionExpiredFetchIntercepted(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_rf_itcpt_invalid_app_ver", marketplace, locale);
    }

    @Override
    public void onFailToFetchWithNetworkError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception e, int statusCode) {
        // The status code goes into the marker, so 503 gives fllp_rf_fail_net_err_503 followed by
        // the marketplace and locale suffix.
        log("fllp_rf_fail_net_err_" + statusCode, marketplace, locale);
    }

    @Override
    public void onTryToFetchWithInvalidUrl(RemoteDataController rdc, String url, Marketplace marketplace, Locale locale) {
        log("fllp_rf_fail_url", marketplace, locale);
    }

    @Override
    public void onFailToFetchWithVolleyResponseNull(RemoteDataController rdc,  Marketplace marketplace,Locale locale) {
        log("fllp_rf_fail_vol_null", marketplace, locale);
    }

    @Override
    public void onFailToFetchWithEmptyResponseError(RemoteDataController rdc, Marketplace marketplace, Locale locale, int statusCode) {
        // As above, the status code is embedded, for example fllp_rf_em_res_204 before the suffix.
        log("fllp_rf_em_res_" + statusCode, marketplace, locale);
    }

    @Override
    public void onFailToFetchWithNoMenuError(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_rf_no_dt", marketplace, locale);
    }

    @Override
    public void onFailToFetchWithParsingError(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception e) {
        log("fllp_rf_p_fail", marketplace, locale);
    }

    @Override
    public void onFailToParseRemoteItemMissingData(RemoteDataController rdc, JsonElement item, JsonElement remoteData, String errorMessage) {
        // These two item-parse failures carry no marketplace or locale, so the marker is logged
        // without a suffix.
        metricsLogger.logRefMarker("fllp_rf_p_fail_mis_dt");

    }

    @Override
    public void onFailToParseRemoteItemMissingDefaultAttributes(RemoteDataController rdc, RawItem item, String errorMessage) {
        metricsLogger.logRefMarker("fllp_rf_p_fail_mis_attr");
    }

    @Override
    public void onLoadFromRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale) {
        log("fllp_rf_cache_succ",marketplace, locale);
    }

    @Override
    public void onFailToParseRemoteCache(RemoteDataController rdc, Marketplace marketplace, Locale locale, Exception e) {
        log("fllp_rf_cache_p_fail", marketplace, locale);
    }

    /**
     * Reads only the page keyed root; without it, the returned Bundle is empty and has no
     * allFeatureTeams list.
     */
    private Bundle bundleFromPages(Map<String, Page> pages) {
        Bundle bundle  = new Bundle();
        Page rootPage = pages.get("root");
        if (rootPage != null) {
            List<Section> sections = rootPage.getSections();
            ArrayList<Bundle> featureTeams = new ArrayList<>();
            // Walks sections and then items in list order. An item whose id is header in any case
            // goes under header, with a later header replacing an earlier one. Every other item is
            // appended to featureTeams in that same order.
            for (Section section: sections) {
                List<Item> items = section.getItems();
                for (Item item: items) {
                    // getItemId must return non-null here, or equalsIgnoreCase throws.
                    if (item.getItemId().equalsIgnoreCase("header")) {
                        bundle.putBundle("header", item.getData().asBundle());
                    } else {
                        featureTeams.add(item.getData().asBundle());
                    }
                }
            }
            // Stored even when it is empty, as long as a root page exists.
            bundle.putParcelableArrayList("allFeatureTeams", featureTeams);
        }
        return bundle;
    }

    @Keep
    public static final class FllpAppStartupListener extends AppStartupListener {

        @Override
        public void onReadyForUserInteraction() {
            // The treatment is triggered each time the app becomes ready for interaction. Only T1
            // registers the handler; any other result, including null, leaves fllp without a
            // handler from this class.
            String treatment = Weblabs.getWeblab(R.id.SSNAP_LOCATION_SERVICE_SHOULD_USE_PERMISSION_SERVICE).triggerAndGetTreatment();
            if ("T1".equals(treatment)) {
                // The listener launches the featurelevellocationpermissions feature only if the
                // SSNAP service is present; otherwise the tap ends silently.
                NavigationHandler handler = new FllpNavigationHandler((context, fllpData) -> {
                    OptionalService<SsnapService> ssnapServiceOptional = ChromeShopkitModule.getSubcomponent().getSsnapService();
                    if (ssnapServiceOptional.isPresent()) {
                        ssnapServiceOptional.get().getLaunchManager().launchFeature(context,
                                "featurelevellocationpermissions", "featurelevellocationpermissions", fllpData);
                    }
                });
                // Each T1 call creates a new handler and controller and adds it under the key
                // fllp.
                NavigationService navigationService = ChromeShopkitModule.getSubcomponent().navigationService();
                navigationService.addNavigationHandler("fllp", handler);
            }

        }
    }

    /**
     * Receives the application context from handleTap and the Bundle from bundleFromPages with its
     * launch time added.
     */
    private interface Listener {
        void onFllpDataRecieved(@NonNull Context appContext, @NonNull Bundle fllpData);
    }
}
