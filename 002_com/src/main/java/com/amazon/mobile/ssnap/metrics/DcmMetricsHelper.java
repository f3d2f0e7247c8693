package com.amazon.mobile.ssnap.metrics;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsException;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.client.metrics.thirdparty.clickstream.EventBasedUsageInfo;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;
import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Class which provides utility methods for creating Clickstream, PMET metrics and recording them to DCM.
 */
@Deprecated
public class DcmMetricsHelper {
    private static final String TAG = DcmMetricsHelper.class.getSimpleName();
    private static final int DEFAULT_SAMPLE_COUNT = 1;
    /**
     * The first slot is the build type and the second is the version name. For example, a beta
     * build with version name 1.2.3 gives "MShopSsnapAndroid/Android/Beta/1.2.3".
     */
    public static final String SOURCE_FORMAT = "MShopSsnapAndroid/Android/{0}/{1}";

    /**
     * Constants for top level JSON Data points
     */
    private static final String TEAM_NAME = "teamName";
    private static final String SITE_VARIANT = "siteVariant";
    private static final String HIT_TYPE = "hitType";
    private static final String PAGE_ACTION = "pageAction";
    private static final String PAGE_TYPE = "pageType";
    private static final String SUB_PAGE_TYPE = "subPageType";
    private static final String REF_MARKER = "refMarker";
    /**
     * A non-empty refMarker is recorded as a CK data point under this name.
     */
    private static final String REF_MARKER_DATA_POINT_NAME = "ref-override";

    /**
     * Constants for freeForm Data Points
     */
    private static final String FREE_FORM_KEY = "freeForms";
    /**
     * Free-form values are recorded under the name freeForm_<key>.
     */
    private static final String FREE_FORM_DP_PREFIX = "freeForm";

    public static final String PROGRAM_NAME = "TorriFenPhoneApp";
    public static final String PORTRAIT = "Portrait";
    public static final String LANDSCAPE = "Landscape";
    public static final String UNDEFINED = "undefined";


    // Named keys in default metrics
    public static final String FEATURE_NAME = "FeatureName";
    public static final String ORIENTATION = "orientation";
    public static final String MARKETPLACE_ID = "MarketplaceID";
    public static final String SYSTEM_VERSION = "systemVersion";

    /**
     * The casing differs from MARKETPLACE_ID. Clickstream events use "MarketPlaceID", while PMET
     * metadata uses "MarketplaceID".
     */
    private static final String MARKET_PLACE_ID_KEY = "MarketPlaceID";

    private static final String DEFAULT_SITE_VARIANT = "MobileApplication";

    // List of keys which must be present in JS metricsData to be able to create a Clickstream Metric
    static final String[] REQUIRED_KEY_LIST = {REF_MARKER, PAGE_TYPE, TEAM_NAME, HIT_TYPE};
    private static final String DEBUG = "Debug";
    private static final String BETA = "Beta";
    private static final String RELEASE = "Release";
    private final Context mAppContext;

    private final String mDefaultSource;

    private final Localization mLocalization;

    private final MetricsFactory mMetricsFactory;
    private final ApplicationInformation mAppInfo;

    /**
     * Constructor
     *
     * @param dcmMetricsFactory DCMW metrics factory
     * @param localization      Object which provides current marketplace info
     * @param appContext        Application context
     * @param appInfo           Utility to get app version and market place specific data
     */
    public DcmMetricsHelper(MetricsFactory dcmMetricsFactory, Localization localization,
                            Application appContext, ApplicationInformation appInfo) {
        mMetricsFactory = dcmMetricsFactory;
        mAppContext = appContext;
        mLocalization = localization;
        mAppInfo = appInfo;

        // Beta takes precedence over debug, so a beta build reports Beta even with debug enabled.
        // The value is computed once, in the constructor.
        mDefaultSource = MessageFormat.format(SOURCE_FORMAT,
                mAppInfo.isBeta() ? BETA : DebugSettings.DEBUG_ENABLED ? DEBUG : RELEASE, mAppInfo.getVersionName());
    }

    /**
     * Create an instance of {@link MetricEvent} for PMET with default source
     */
    public MetricEvent createPmetMetric() {
        return createPmetMetric(mDefaultSource);
    }

    /**
     * Create an instance of {@link MetricEvent} for PMET with given source
     *
     * @param source - Indicates where the Metric was logged from
     */
    public MetricEvent createPmetMetric(String source) {
        // Default metadata is added when the event is created. Marketplace and orientation
        // therefore reflect that moment, not the time of recording.
        MetricEvent metricEvent = mMetricsFactory.createConcurrentMetricEvent(PROGRAM_NAME, source);
        addDefaultMetaData(metricEvent);
        return metricEvent;
    }

    /**
     * Create an instance of {@link ClickStreamMetricsEvent} for Clickstream Metrics with default source
     *
     * @param clickStreamData Java script metricsData object containing data for cickstream event
     * @return ClickStreamMetricsEvent  ClickStreamMetricEvent containing parsed data from clickStreamData
     */
    @Nullable
    public ClickStreamMetricsEvent createClickstreamMetric(@Nullable final ReadableMap clickStreamData) {
        return createClickstreamMetric(mDefaultSource, clickStreamData);
    }

    /**
     * Create an instance of {@link ClickStreamMetricsEvent} for Clickstream Metrics with given source
     *
     * @param source          source where metric was logged from
     * @param clickStreamData Java script metricsData object containing data for cickstream event
     * @return ClickStreamMetricsEvent  ClickStreamMetricEvent containing parsed data from clickStreamData
     */
    @Nullable
    public ClickStreamMetricsEvent createClickstreamMetric(String source, @Nullable final ReadableMap clickStreamData) {
        // Returns null instead of an event when the data is null or a required key is missing.
        // record() ignores null, so it can be passed straight through.
        if (clickStreamData == null) {
            Log.w(TAG, "Cannot pass empty value for Clickstream Data");
            return null;
        }

        // REF_MARKER, PAGE_TYPE, TEAM_NAME and HIT_TYPE should be present in clickStreamData passed by calling code
        if (!checkMandatoryClickstreamKeysPresent(clickStreamData)) {
            return null;
        }

        final ClickStreamMetricsEvent clickstreamEvent = mMetricsFactory.createClickStreamMetricEvent(PROGRAM_NAME, source);

        setUsageInfo(clickstreamEvent, clickStreamData);
        setEventBasedAttribution(clickstreamEvent, clickStreamData);
        setClickstreamRequiredAttributes(clickstreamEvent);
        setFreeForm(clickstreamEvent, clickStreamData);

        return clickstreamEvent;
    }


    /**
     * Record logs metric event with DCMW, by passing and incrementing priority for clickstream
     *
     * @param metricEvent metric to be logged
     */
    public void record(@Nullable MetricEvent metricEvent) {
        if (metricEvent == null) {
            return;
        }

        // Clickstream events are recorded with RESERVED_FOR_NON_ANONYMOUS_METRICS priority. All
        // other events use the factory's default priority.
        if (metricEvent instanceof ClickStreamMetricsEvent) {
            mMetricsFactory.record(metricEvent, Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            Log.d(TAG, "Clickstream data point logged : " + metricEvent.getAsDataPoints().toString());
        } else {
            mMetricsFactory.record(metricEvent);
            Log.d(TAG, "Metrics data point logged : " + metricEvent.toString() + "," + metricEvent.getSource());
        }
        // clear() runs after recording on both branches.
        metricEvent.clear();
    }

    /**
     * Set Usage Info in Clickstream event.
     *
     * @param clickStreamMetricEvent - clickStream Metric Event where Usage Info will be set
     * @param usageInfo              - Usage information used to construct ClickStreamMetricsEvent
     */
    private void setUsageInfo(final ClickStreamMetricsEvent clickStreamMetricEvent, final ReadableMap usageInfo) {
        final String refMarker = usageInfo.getString(REF_MARKER);
        final String pageType = usageInfo.getString(PAGE_TYPE);
        final String teamName = usageInfo.getString(TEAM_NAME);
        final String hitType = usageInfo.getString(HIT_TYPE);
        // siteVariant falls back to DEFAULT_SITE_VARIANT when the key is absent or its value is
        // empty.
        String siteVariant = null;
        if (usageInfo.hasKey(SITE_VARIANT)) {
            siteVariant = usageInfo.getString(SITE_VARIANT);
        }
        if (TextUtils.isEmpty(siteVariant)) {
            siteVariant = DEFAULT_SITE_VARIANT;
        }
        // An empty refMarker adds no data point. A rejected one is logged, and usage info is still
        // set.
        if (!TextUtils.isEmpty(refMarker)) {
            try {
                clickStreamMetricEvent.addDataPoint(new DataPoint(REF_MARKER_DATA_POINT_NAME,
                        refMarker, DEFAULT_SAMPLE_COUNT, DataPointType.CK));
            } catch (MetricsException e) {
                Log.e(TAG, "MetricsException", e);
            }
        }
        UsageInfo ui = new UsageInfo(pageType, hitType, teamName, siteVariant);

        // The prime flag is set only when a user is available.
        User user = User.getUser();
        if (user != null) {
            ui.setIsPrimeCustomer(user.isPrime());
        } else {
            Log.w(TAG, "Get User Info returned null");
        }
        if (usageInfo.hasKey(PAGE_ACTION)) {
            ui.setPageAction(usageInfo.getString(PAGE_ACTION));
        }
        if (usageInfo.hasKey(SUB_PAGE_TYPE)) {
            ui.setSubPageType(usageInfo.getString(SUB_PAGE_TYPE));
        }
        clickStreamMetricEvent.setUsageInfo(ui);
    }

    /**
     * Check if mandatory keys required to construct ClickStreamMetricsEvent are present in the metricsData passed by js
     *
     * @param clickStreamData - Object with metricsData which defines Clickstream Metric event expected to be created
     */
    private boolean checkMandatoryClickstreamKeysPresent(ReadableMap clickStreamData) {

        // Collects every missing key instead of stopping at the first one. For example, with
        // refMarker and hitType missing, the warning reads "refMarker,hitType" once the trailing
        // comma is removed.
        StringBuilder errorString = new StringBuilder();
        for (String key : REQUIRED_KEY_LIST) {
            if (!clickStreamData.hasKey(key)) {
                errorString.append(key + ",");
            }
        }

        if (errorString.length() != 0) {
            errorString.deleteCharAt(errorString.length() - 1);
            Log.w(TAG, "Missing following keys in Clickstream Data object :" + errorString.toString());
            return false;
        }
        return true;

    }

    /**
     * Add Clickstream attributes like customer attribution and marketplace id to ClickStreamMetricEvent
     */
    private void setClickstreamRequiredAttributes(MetricEvent metricEvent) {

        // The event is made non-anonymous only when the account id is non-empty. In that case the
        // CookieBridge session id is attached with it.
        String directedId = SSOUtil.getCurrentAccount(mAppContext);
        if (!TextUtils.isEmpty(directedId)) {
            metricEvent.setAnonymous(false);
            metricEvent.setNonAnonymousCustomerId(directedId);
            metricEvent.setNonAnonymousSessionId(CookieBridge.getCurrentSessionId());
        } else {
            // For non-anonymous metrics, if we don't have a non-empty customerId, we use anonymous
            metricEvent.setAnonymous(true);
        }
        // Every clickstream event gets the current marketplace id, whichever way the anonymity
        // branch went.
        metricEvent.addString(MARKET_PLACE_ID_KEY, mLocalization.getCurrentMarketplace().getObfuscatedId());
    }

    /**
     * Method to set Event Based Attribution
     *
     * @param clickStreamMetricEvent clickstream event to set event based attribution
     * @param clientData             metricsData from js
     */
    protected void setEventBasedAttribution(ClickStreamMetricsEvent clickStreamMetricEvent, ReadableMap clientData) {

        // Only BasicClickStreamMetricEvent accepts event-based usage info. Other events skip it
        // with a warning.
        if (!(clickStreamMetricEvent instanceof BasicClickStreamMetricEvent)) {
            Log.w(TAG, "Cannot cast to BasicClickStreamMetricEvent");
            return;
        }

        BasicClickStreamMetricEvent metricEvent = (BasicClickStreamMetricEvent) clickStreamMetricEvent;

        // Here the presence of eventData triggers attribution, not suffix. Prefix, suffix, type,
        // action and keys are then all read, and action is an ordinal into ACTION.values().
        if (clientData.hasKey(ClickStreamMetricEventParser.EVENT_DATA_KEY)) {
            ReadableMap eventBasedMetricData = clientData.getMap(ClickStreamMetricEventParser.EVENT_DATA_KEY);
            EventBasedUsageInfo.EventBasedUsageInfoBuilder eventBasedUsageInfoBuilder =
                    new EventBasedUsageInfo.EventBasedUsageInfoBuilder()
                            .withPrefix(eventBasedMetricData.getString(ClickStreamMetricEventParser.EVENTBASED_PREFIX))
                            .withSuffix(eventBasedMetricData.getString(ClickStreamMetricEventParser.EVENTBASED_SUFFIX))
                            .withType(eventBasedMetricData.getString(ClickStreamMetricEventParser.EVENTBASED_TYPE))
                            .withAction(EventBasedUsageInfo.ACTION.values()[eventBasedMetricData.getInt(ClickStreamMetricEventParser.EVENTBASED_ACTION)])
                            .withKeys(convertToStringMap(eventBasedMetricData.getMap(ClickStreamMetricEventParser.EVENTBASED_KEYS)));
            metricEvent.setEventBasedUsageInfo(eventBasedUsageInfoBuilder.build());
        }
    }

    /***
     * Adds freeform metrics sent by clients.
     * {
     * freeForms: {
     * dp1: 'abc',
     * dp2: 'xyz'
     * }
     * }
     * @param clickStreamMetricEvent clickstream event
     * @param freeformData freeform data
     */
    protected void setFreeForm(ClickStreamMetricsEvent clickStreamMetricEvent, ReadableMap freeformData) {
        // When freeForms is absent, nothing is added. Each value is read as a string.
        if (freeformData.hasKey(FREE_FORM_KEY)) {
            ReadableMap freeForms = freeformData.getMap(FREE_FORM_KEY);

            for (ReadableMapKeySetIterator iterator = freeForms.keySetIterator(); iterator.hasNextKey(); ) {
                String key = iterator.nextKey();
                addFreeFormDataPoint(clickStreamMetricEvent, key, freeForms.getString(key));
            }
        }
    }


    /***
     * This is a public API for adding freeform data-point
     * @param clickStreamMetricEvent clickstream event
     * @param key freeform datapoint key
     * @param value freeform datapoint value
     */
    public void addFreeFormDataPoint(ClickStreamMetricsEvent clickStreamMetricEvent, String key, String value) {
        // For example, key dp1 with value "abc" gives data point freeForm_dp1 = "abc", with sample
        // 1 and type CK. A null value is recorded as the text "null".
        DataPoint dp = new DataPoint(FREE_FORM_DP_PREFIX + "_" + key, String.valueOf(value), DEFAULT_SAMPLE_COUNT, DataPointType.CK);
        try {
            clickStreamMetricEvent.addDataPoint(dp);
        } catch (MetricsException e) {
            Log.w(TAG, "MetricsException", e);
        }
    }

    /**
     * Method to convert react-native ReadableMap to generic java Map
     *
     * @param metricData Object with readableMap
     */
    private Map<String, String> convertToStringMap(ReadableMap metricData) {
        // Every value goes through String.valueOf, so a null becomes "null".
        Map<String, String> map = new HashMap<String, String>();
        HashMap<String, Object> object = metricData.toHashMap();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Log default metaData along with the metric given by client
     * Includes marketplace id, orientation and system version
     *
     * @param metricEvent metric to populate default metaData
     */
    protected void addDefaultMetaData(MetricEvent metricEvent) {
        // PMET metadata consists of the marketplace id, the orientation name and the Android
        // release string.
        metricEvent.addString(MARKETPLACE_ID, mLocalization.getCurrentMarketplace().getObfuscatedId());
        metricEvent.addString(ORIENTATION, getOrientation());
        metricEvent.addString(SYSTEM_VERSION, Build.VERSION.RELEASE);
    }


    private String getOrientation() {
        // Landscape and portrait map to their names. Any other configuration value maps to
        // "undefined".
        switch (mAppContext.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return LANDSCAPE;
            case Configuration.ORIENTATION_PORTRAIT:
                return PORTRAIT;
            default:
                return UNDEFINED;
        }
    }

}
