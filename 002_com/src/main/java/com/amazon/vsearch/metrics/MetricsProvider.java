/*
 * Supplies the visual-search metrics layer with identity, version, session and PMET data.
 * getPMETDataPoints builds a new map on each call from four sources: per-feature weblab strings,
 * the network map, the app version and the ingress type. The weblab counts, weblab strings and
 * network map are static, so all instances share them. Each constructor call replaces them with
 * empty maps, which drops any cached weblab strings and network entries gathered so far. The
 * network map is not filled here; callers of getNetworkMap, such as NetworkConnectionMetrics,
 * write into it.
 */
package com.amazon.vsearch.metrics;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.modes.listeners.metrics.A9VSMetricsProvider;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MetricsProvider implements A9VSMetricsProvider {
    /**
     * Per PMET key, the largest weblab count written so far and the string written with it;
     * putWeblabFeatureInPMETData reads and updates both.
     */
    private static Map<String, Integer> mPMETFeatureWeblabCounts;
    private static Map<String, String> mPMETFeatureWeblabStrings;

    public boolean isMobileBetaProgramEnabled() {
        return ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion();
    }

    private static Map<String, String> mNetworksMap;
    /**
     * Not final: the one-argument constructor overwrites it, which changes getSourceName for every
     * instance, including ones built earlier.
     */
    private static String SOURCE_NAME = "ScanIt";
    private static String SOURCE_NAME_SUFFIX_BETA = "Beta";
    private static String SOURCE_NAME_SUFFIX_DEBUG = "Debug";
    private static final String APP_VERSION_PIVOT = "MarketAppVersion";
    private static final String EMPTY_STRING = "";
    private static final String PROGRAM_NAME = "TorriFenPhoneApp/ScanIt";
    private static final String PMET_ONLY_VISUAL_SEARCH_WEBLAB_LOWMU = "VisualSearch:weblabs:LowMu";
    private static final String PMET_ONLY_VISUAL_SEARCH_WEBLAB_MARKETING = "VisualSearch:weblabs:Marketing";
    private static final String PMET_ONLY_VISUAL_SEARCH_WEBLAB_FEZ = "VisualSearch:weblabs:Fez";
    private static final String PMET_ONLY_VISUAL_SEARCH_WEBLAB_CAMERASEARCH = "VisualSearch:weblabs:CameraSearch";
    private static final String MSHOP_PREFIX = "mshop_";
    public static final String A9VS_INGRESS_TYPE = MSHOP_PREFIX + "ingressType";
    private static final String MSHOP_FL_PREFIX = "mshop_ap_am_fl_";

    public MetricsProvider() {
        mPMETFeatureWeblabCounts = new HashMap<String, Integer>();
        mPMETFeatureWeblabStrings = new HashMap<String, String>();
        mNetworksMap = new HashMap<String, String>();
    }

    public MetricsProvider(String source) {
        mPMETFeatureWeblabCounts = new HashMap<String, Integer>();
        mPMETFeatureWeblabStrings = new HashMap<String, String>();
        mNetworksMap = new HashMap<String, String>();
        SOURCE_NAME = source;
    }

    /**
     * @return the application version obtained from {@link AndroidPlatform}
     */
    public String getAppVersion() {
        return AndroidPlatform.getInstance().getApplicationVersion();
    }

    /**
     * Beta wins over Debug, so a beta build with debug on still yields "ScanItBeta" with the
     * default source; a build that is neither yields plain "ScanIt".
     */
    public String getSourceName() {
        StringBuilder builder = new StringBuilder();
        builder.append(SOURCE_NAME);

        if (isMobileBetaProgramEnabled()) {
            builder.append(SOURCE_NAME_SUFFIX_BETA);
        } else if (DebugSettings.DEBUG_ENABLED) {
            builder.append(SOURCE_NAME_SUFFIX_DEBUG);
        }

        return builder.toString();
    }

    /**
     * Returns null, not an empty map, when ClientInformation has no metadata. Otherwise each key
     * gets the "mshop_" prefix, so a key "os" becomes "mshop_os", and values are copied unchanged.
     */
    public Map<String, String> getClickStreamMetaData() {
        final Map<String, String> clickStreamMetaData = new HashMap<String, String>();
        final ImmutableMap<String, String> metaData = ClientInformation.getInstance().getMetaData();

        if (metaData == null) {
            return null;
        }

        for (final Map.Entry<String, String> entry : metaData.entrySet()) {
            clickStreamMetaData.put(MSHOP_PREFIX + entry.getKey(), entry.getValue());
        }

        return clickStreamMetaData;
    }

    /**
     * Returns the shared static map itself, so entries callers put into it show up in later
     * getPMETDataPoints results.
     */
    public Map<String, String> getNetworkMap() {
        return mNetworksMap;
    }

    /**
     * Weblabs go in first and app version and ingress type last, so a network entry using one of
     * those keys would be overwritten by the later put.
     */
    public Map<String, String> getPMETDataPoints() {
        HashMap<String, String> pmetDataMap = new HashMap<String,String>();
        addWeblabsToPMET(pmetDataMap);
        addNetworksToPMET(pmetDataMap);
        addAppVersionToPMET(pmetDataMap);
        addIngressTypeToPMET(pmetDataMap);
        return pmetDataMap;
    }

    // Copies the network information kept up to date by NetworkConnectionMetrics into the PMET data.
    private void addNetworksToPMET(Map<String, String> pmetDataMap) {
        if (mNetworksMap == null || pmetDataMap == null) {
            return;
        }

        for (final Map.Entry<String, String> entry : mNetworksMap.entrySet()) {
            pmetDataMap.put(entry.getKey(), entry.getValue());
        }
    }

    private void addWeblabsToPMET(Map<String, String> pmetDataMap) {
        putWeblabFeatureInPMETData(pmetDataMap, ModesWeblabHelper.getMarketingWeblabs(),
                PMET_ONLY_VISUAL_SEARCH_WEBLAB_MARKETING);
        putWeblabFeatureInPMETData(pmetDataMap, ModesWeblabHelper.getCameraSearchWeblabs(),
                PMET_ONLY_VISUAL_SEARCH_WEBLAB_CAMERASEARCH);
        putWeblabFeatureInPMETData(pmetDataMap, ModesWeblabHelper.getLowMuWeblabs(),
                PMET_ONLY_VISUAL_SEARCH_WEBLAB_LOWMU);
        putWeblabFeatureInPMETData(pmetDataMap, ModesWeblabHelper.getFezWeblabs(),
                PMET_ONLY_VISUAL_SEARCH_WEBLAB_FEZ);
    }

    /**
     * Puts the version even when it is null, since HashMap accepts null values.
     */
    private void addAppVersionToPMET(Map<String, String> pmetDataMap) {
        String appVersion = getAppVersion();
        pmetDataMap.put(APP_VERSION_PIVOT, appVersion);
    }

    private void addIngressTypeToPMET(Map<String, String> pmetDataMap) {
        A9VSMetricsIngressHelper ingressHelper = A9VSMetricsIngressHelper.getInstance();
        String ingressType = ingressHelper.getA9VSIngressType();
        // With no ingress type the key is left out rather than set to null.
        if (ingressType != null) {
            pmetDataMap.put(A9VS_INGRESS_TYPE, ingressType);
        }
    }

    /**
     * Writes a new weblab string only when the feature reports more weblabs than ever seen for
     * this key; otherwise it reuses the cached string. Example: a first call with 3 weblabs writes
     * a new string and records 3; a later call with 2 or 3 reuses that string; a call with 4
     * replaces it. With no weblabs and nothing cached, the key is not written.
     */
    private void putWeblabFeatureInPMETData(Map<String, String> pmetDataMap, Map<String, String> allWeblabsForFeature, String pmetKey) {
        String weblabString = null;
        final int numFeatureWeblabs;

        // Keep track of the highest number of weblabs we have seen for a particular Category
        int numWeblabsHighest = mPMETFeatureWeblabCounts.containsKey(pmetKey) ?
                mPMETFeatureWeblabCounts.get(pmetKey) : 0;

        numFeatureWeblabs = allWeblabsForFeature.size();

        // if we have fully-populated, fresh weblabs, write to both map and record number of weblabs
        if (numFeatureWeblabs > 0 && numFeatureWeblabs > numWeblabsHighest) {
            weblabString = ModesWeblabHelper.getWeblabsAsStringForMetrics(allWeblabsForFeature);
            weblabString = prePendLocaleAndLanguage(weblabString);
            pmetDataMap.put(pmetKey, weblabString);

            mPMETFeatureWeblabStrings.put(pmetKey, weblabString);
            mPMETFeatureWeblabCounts.put(pmetKey, numFeatureWeblabs);
        } else {
            // otherwise, use cached values
            if (mPMETFeatureWeblabStrings.containsKey(pmetKey)) {
                pmetDataMap.put(pmetKey, mPMETFeatureWeblabStrings.get(pmetKey));
            }
        }
    }

    /**
     * With no locale the string is returned unchanged. Otherwise the result is the lowercased
     * country, "-", the language from LanguageTag, "_", then the weblab string, so a locale with
     * country "US" yields a result starting with "us-".
     */
    private String prePendLocaleAndLanguage(String weblabString) {
        Localization localization = ShopKitProvider.getService(Localization.class);
        Locale applicationLocale = localization.getCurrentApplicationLocale();
        if (applicationLocale == null) {
            return weblabString;
        }

        return applicationLocale.getCountry().toLowerCase() + "-"
                + LanguageTag.getBCP47Language(applicationLocale) + "_" + weblabString;
    }

    @Override
    public String getAmazonSessionId() {
        return VSearchApp.getInstance().getSessionId();
    }

    @Override
    public String getCustomerId() {
        return ClientInformation.getInstance().getCustomerDirectedId();
    }

    @Override
    public String getUserAgent() {
        return AndroidPlatform.getInstance().getUserAgent();
    }

    @Override
    public boolean isPrimeCustomer() {
        // False when User.getUser returns null.
        boolean isPrimeMember = false;
        User user = User.getUser();
        if (user != null) {
            isPrimeMember = user.isPrime();
        }

        return isPrimeMember;
    }

    public String getProgramName() {
        return PROGRAM_NAME;
    }

    public String getRefMarkerPrefix() {
        return MSHOP_FL_PREFIX;
    }

    public String getRefMarkerSuffix() {
        return EMPTY_STRING;
    }
}
