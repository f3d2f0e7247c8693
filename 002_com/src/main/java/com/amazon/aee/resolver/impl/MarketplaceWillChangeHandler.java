/*
 * Reacts to a marketplace switch by deciding whether the AIS context must change. If it must, the
 * handler stamps the shared intent with a transition state and the locale, hands it to
 * AisContextHandler and broadcasts it locally. It then fetches the new marketplace's country code
 * over HTTPS, sending the WebView's cookies, and falls back to the marketplace designator on
 * failure. When an address-change listener exists, that country code decides which config domain
 * is written back to device storage. Metrics go to one, both or neither metric utility depending
 * on the weblab treatment.
 */
package com.amazon.aee.resolver.impl;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.aee.resolver.EventHandler;
import com.amazon.aee.resolver.impl.constants.MarketplaceConfig;
import com.amazon.aee.resolver.impl.utils.EEResolverMetricUtils;
import com.amazon.aee.resolver.impl.utils.EEResolverUtils;
import com.amazon.aee.resolver.impl.utils.minerva.EEResolverMinervaMetricUtils;
import com.amazon.mShop.packard.util.AisContextHandler;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Closer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles marketplace-will-change events and conditionally updates the AIS context.
 */
public class MarketplaceWillChangeHandler implements EventHandler<MarketplaceSwitchListener> {

    /**
     * Context used for the storage reads and writes, the local broadcast and AisContextHandler;
     * both fields are set once by the constructor.
     */
    private Context mContext;
    /**
     * The same intent object gets extras put on it in each handle call and is reused for both
     * deliveries, so extras from an earlier call stay until overwritten.
     */
    private Intent mIntent;

    public MarketplaceWillChangeHandler(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }
    @Override
    public void handle(String... strings) {
        // Only the Locale overload is supported; a call without a locale always fails.
        throw new NotImplementedException("Not implemented");
    }

    @Override
    public void handle(Locale locale, String... handlerData) {
        // Treatment C logs only to the legacy metric utility, T1 to both, T2 only to the Minerva
        // one, and any other value logs nothing; this runs before input validation, so malformed
        // calls are still counted.
        if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "MarketplaceWillChange");
        } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "MarketplaceWillChange");

            EEResolverMinervaMetricUtils.logMetric("hggl/2/03330400", "MarketplaceWillChange");
        } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
            EEResolverMinervaMetricUtils.logMetric("hggl/2/03330400", "MarketplaceWillChange");
        }
        // Exactly four entries are required; only index 2 (old marketplace designator) and index 3
        // (new designator) are read, and a null or differently sized array throws
        // IllegalArgumentException.
        if (handlerData == null || handlerData.length != 4) {
            throw new IllegalArgumentException();
        }

        // Both config domains come from device storage; lastKnownContext must not be null because
        // shouldUpdateAISContext calls equals on it first.
        String lastKnownContext = EEResolverPublicUtils.readConfigDomainFromDeviceStorage(mContext, "aisOriginConfigDomain");
        String currentAisContext = EEResolverPublicUtils.readConfigDomainFromDeviceStorage(mContext, "aisCurrentConfigDomain");
        String oldMarketplace = handlerData[2];
        String newMarketplace = handlerData[3];

        // update AIS Context only if needed
        if (shouldUpdateAISContext(lastKnownContext, currentAisContext, oldMarketplace, newMarketplace)) {
            // IN when the current context is an exports domain, otherwise OUT; the state and
            // requested locale are attached before either recipient sees the intent.
            String aisTransitionState = EEResolverPublicUtils.isExportsConfigDomain(currentAisContext)
                    ? "IN"
                    : "OUT";
            mIntent.putExtra("aisTransitionState", aisTransitionState);
            mIntent.putExtra("requestedLocale", locale);
            // AisContextHandler receives the intent directly and synchronously, and only
            // afterwards is the same intent broadcast inside the app.
            AisContextHandler.getInstance().onReceive(mContext, mIntent);
            // Send broadcast internal to the EE resolver impl
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "UpdateAisContext");
            } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "UpdateAisContext");
                EEResolverMinervaMetricUtils.logMetric("ehtq/2/03330400", "UpdateAisContext");
            } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                EEResolverMinervaMetricUtils.logMetric("ehtq/2/03330400", "UpdateAisContext");
            }
        }

        // Request the country code for the new marketplace from the backend; fall back to the designator on failure.

        String glowLocationLabelUrl = "https://" + getAmazonDomain(newMarketplace)
                + "/portal-migration/hz/glow/get-location-label?actionSource=AIS-ExportExperienceAndroidResolver";

        // Starts as the designator so that a network error, an HTTP error status or an unexpected
        // response body leaves it as the fallback.
        String countryCode = newMarketplace;
        // The Closer closes the registered response stream in the finally block; a failure while
        // closing is only logged, never rethrown.
        final Closer closer = Closer.create();
        try {
            // The request runs on the calling thread, so handle blocks until the response is read
            // or fails.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(glowLocationLabelUrl).openConnection();
            urlConnection.setRequestMethod("GET");
            // Sends the cookies the WebView's CookieManager holds for this exact URL along with
            // the request.
            urlConnection.setRequestProperty("COOKIE", getCookiesFromWebView(glowLocationLabelUrl));
            BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
            InputStream inputStream = closer.register(bufferedInputStream);
            countryCode = readCountryCode(inputStream);
        } catch(Throwable throwable) {
            DebugUtil.Log.e(getClass().getSimpleName(), "Exception in getting glowViewModel: ", throwable);
            countryCode = newMarketplace;
        } finally {
            try {
                closer.close();
            } catch (IOException ioe) {
                DebugUtil.Log.e(getClass().getSimpleName(), "Exception while closing streams: ", ioe);
            }
        }

        // Storage is written only when an address-change listener is registered; otherwise handle
        // ends here.
        if (PublicURLProcessor.hasAddressChangeListener()){
            String updatedAisContextKey = "retailwebsite";
            // exports is chosen only when the new marketplace is reported as supporting export to
            // the fetched country; every other outcome keeps retailwebsite.
            if (EEResolverUtils.isExportSupportedDestinationCountry(ShopKitProvider.getService(Localization.class).getMarketplaceForDesignator(newMarketplace), countryCode)) {
                updatedAisContextKey = "exports";
            }
            // Passes the origin domain read at the start of handle together with the chosen value.
            EEResolverPublicUtils.writeConfigDomainFromDeviceStorage(mContext, lastKnownContext, updatedAisContextKey);
        }

    }

    @Override
    public void registerHandler(MarketplaceSwitchListener listener) {
        // Registration is delegated to the Localization service from ShopKitProvider; this handler
        // keeps no reference to the listener.
        ShopKitProvider.getService(Localization.class).registerMarketplaceSwitchListener(listener);
    }

    /**
     * Determines if AIS Context should be conditionally updated based on changed marketplace and
     * AIS origin and current configurationDomain.
     *
     * @param lastKnownContext the AIS origin config domain read from device storage.
     * @param currentAisContext the current AIS context.
     * @param oldMarketplace the old marketplace
     * @param currentMarketplace the current marketplace which is set now
     */
    private boolean shouldUpdateAISContext(String lastKnownContext, String currentAisContext, String oldMarketplace, String currentMarketplace) {

        // When either context is exports, an unchanged AIS-supported marketplace updates only if
        // origin and current contexts agree, and every other case updates. E.g. origin exports,
        // current exports, US to US gives true; origin exports, current retailwebsite, US to US
        // gives false; exports with US to JP gives true.
        if (lastKnownContext.equals("exports") || currentAisContext.equals("exports")) {
            if (MarketplaceConfig.isAisSupportedMarketplace(oldMarketplace) && StringUtils.equals(oldMarketplace, currentMarketplace)) {
                return StringUtils.equals(lastKnownContext, currentAisContext);
            }
            return true;
        } else {
            // Outside exports an update needs a real marketplace change with at least one side
            // AIS-supported; e.g. US to BR is true because US is in the table, while BR to BR is
            // false. Each support check also logs its own metric.
            return (MarketplaceConfig.isAisSupportedMarketplace(oldMarketplace) || MarketplaceConfig.isAisSupportedMarketplace(currentMarketplace))
                        && !StringUtils.equals(oldMarketplace, currentMarketplace);
        }
    }

    /**
     * Resolves the designator through Localization and uses that marketplace's domain as the
     * request host; this runs outside the try block in handle.
     */
    static String getAmazonDomain(String newMarketplace) {
        Localization localization = ShopKitProvider.getService(Localization.class);
        return localization.getMarketplaceForDesignator(newMarketplace).getDomain();
    }

    static String getCookiesFromWebView(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    /**
     * Expects a JSON object whose customerIntent member is itself an object holding a countryCode
     * string; a non-object customerIntent fails the cast and a missing key throws JSONException.
     */
    static String readCountryCode(InputStream inputStream) throws IOException, JSONException {
        String glowResponse = readResponseAsString(inputStream);
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JSONObject viewModel = new JSONObject(glowResponse);
        JSONObject customerIntent = (JSONObject) viewModel.get("customerIntent");
        return customerIntent.getString("countryCode");
    }

    static String readResponseAsString(InputStream inputStream) throws IOException {
        // Decodes as UTF-8 and joins lines without separators, so line breaks are dropped; JSON
        // parsing is unaffected unless a string value spans lines. The reader is not closed here;
        // the caller's Closer closes the underlying stream.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
        StringBuilder json = new StringBuilder();

        String line;
        while((line = bufferedReader.readLine()) != null) {
            json.append(line);
        }
        return json.toString();
    }
}
