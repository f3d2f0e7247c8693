package com.amazon.mobile.ssnap.metrics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsException;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.clickstream.EventBasedUsageInfo;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;
import com.amazon.client.metrics.thirdparty.internal.BasicClickStreamMetricEvent;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mobile.ssnap.util.Log;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for parsing ClickStream Metric events
 * Converts the Javascript Object (passed by the client) to @link{ClickStreamMetricsEvent}
 * Example:
 * create a metricEvent via js
 * {
 *     usageInfo: {
 *         pageType: 'productPage',
 *         subPageType: 'cameraAndPhotography',
 *         teamName: 'Photography',
 *         hitType: 'View',
 *         pageAction: 'TestPage'
 *     },
 *     eventData: {
 *         keys: {
 *             productHit: 'product'
 *         },
 *         prefix: 'PhotographyPage',
 *         action: 'SinglePage'
 *     },
 *     dataPoints: [{
 *         name: 'dp1',
 *         type: DATA_POINT_TYPES.C,
 *         value: 10,
 *         sample: 1
 *     },
 *     {
 *         type: DATA_POINT_TYPES.O,
 *         name: 'dp2',
 *         value: 5,
 *         sample: 1
 *     }],
 *     isAnonymous: false
 * }
 * The information passed in above object is parsed to build @link{ClickStreamMetricsEvent}.
 *
 */
public class ClickStreamMetricEventParser extends MetricEventParser {

    private static final String TAG = ClickStreamMetricEventParser.class.getSimpleName();
    /**
     * Used whenever siteVariant is absent or empty.
     */
    private final static String DEFAULT_SITE_VARIANT = "MobileApplication";
    private final Context mAppContext;

    // --- begin Constants used in ClickStream Events ---
    static final String TEAM_NAME = "teamName";
    static final String SITE_VARIANT = "siteVariant";
    static final String HIT_TYPE = "hitType";
    static final String PAGE_ACTION = "pageAction";
    static final String PAGE_TYPE = "pageType";
    static final String SUB_PAGE_TYPE = "subPageType";
    static final String IS_ANONYMOUS_KEY = "isAnonymous";
    static final String USAGE_INFO_KEY = "usageInfo";
    static final String DATAPOINTS_KEY = "dataPoints";
    static final String EVENT_DATA_KEY = "eventData";
    static final String DATAPOINT_TYPE = "type";
    static final String DATAPOINT_VALUE = "value";
    static final String DATAPOINT_NAME = "name";
    static final String DATAPOINT_SAMPLE = "sample";
    static final String EVENTBASED_KEYS = "keys";
    static final String EVENTBASED_ACTION = "action";
    static final String EVENTBASED_TYPE = "type";
    static final String EVENTBASED_PREFIX = "prefix";
    static final String EVENTBASED_SUFFIX = "suffix";
    // .-- end Constants used in ClickStream Events ---

    public ClickStreamMetricEventParser(MetricsFactory mMetricsFactory, Application appContext) {
        super(mMetricsFactory);
        this.mAppContext = appContext;
    }

    /**
     * All three of usageInfo, eventData and dataPoints must be present, or checkArgument throws
     * IllegalArgumentException before anything is built. isAnonymous is not part of this check.
     */
    @Override
    public ClickStreamMetricsEvent toMetricEvent(ReadableMap metricEventData) {

        // Assert UsageInfo, EventData and DataPoints are available in metricEventData
        Preconditions.checkArgument(metricEventData.hasKey(USAGE_INFO_KEY));
        Preconditions.checkArgument(metricEventData.hasKey(EVENT_DATA_KEY));
        Preconditions.checkArgument(metricEventData.hasKey(DATAPOINTS_KEY));

        MetricEvent metricEvent = super.toMetricEvent(metricEventData);
        // The clickstream event takes the program and source that the base parser read from the
        // same map.
        ClickStreamMetricsEvent clickStreamMetricEvent = getMetricsFactory().createClickStreamMetricEvent(metricEvent.getProgram(), metricEvent.getSource());

        // Populate the parsed datapoints to clickstream event
        try {
            // A rejected batch is only logged. Parsing goes on, so usage info, anonymity and
            // attribution are still set.
            clickStreamMetricEvent.addDataPoints(metricEvent.getAsDataPoints());
        } catch (MetricsException e) {
            Log.w(TAG, "An error occurred while adding dataPoints to ClickStreamMetricEvent", e);
        }

        setUsageInfo(clickStreamMetricEvent, metricEventData.getMap(USAGE_INFO_KEY));

        // Set DataPoints in ClickStreamMetricEvent
        setDataPoints(clickStreamMetricEvent, metricEventData.getArray(DATAPOINTS_KEY));

        // Set anonymous in ClickStreamMetricEvent
        setAnonymous(clickStreamMetricEvent, metricEventData.getBoolean(IS_ANONYMOUS_KEY));

        // Set Event Based Usage Info in ClickStreamMetricEvent
        setEventBasedAttribution(clickStreamMetricEvent, metricEventData.getMap(EVENT_DATA_KEY));

        // Set the clickstream user agent of the app
        clickStreamMetricEvent.setClickstreamUserAgent(DcmUtil.getUserAgent());

        return clickStreamMetricEvent;
    }

    /**
     * Set Usage Info in Clickstream event. Mandatory Datapoints
     *
     * @param clickStreamMetricEvent - clickStream Metric Event
     * @param usageInfo              - Usage info  for click stream event
     *                               {
     *                               pageType: 'mobileHomepage',
     *                               subPageType: 'Gear',
     *                               teamName: 'Photography',
     *                               hitType: 'View',
     *                               pageAction: 'ImpressionHit'
     *                               }
     */
    protected void setUsageInfo(ClickStreamMetricsEvent clickStreamMetricEvent, ReadableMap usageInfo) {

        String pageType = usageInfo.getString(PAGE_TYPE);
        String teamName = usageInfo.getString(TEAM_NAME);
        String hitType = usageInfo.getString(HIT_TYPE);
        // Falls back when the key is missing or its value is empty. For example, siteVariant: ''
        // yields "MobileApplication".
        String siteVariant = (usageInfo.hasKey(SITE_VARIANT) && !TextUtils.isEmpty(usageInfo.getString(SITE_VARIANT))) ? usageInfo.getString(SITE_VARIANT) : DEFAULT_SITE_VARIANT;
        UsageInfo ui = new UsageInfo(pageType, hitType, teamName, siteVariant);

        // The prime flag is set only when a user is available. Otherwise it stays unset and a
        // warning is logged.
        User user = User.getUser();
        // -- Adding prime attribute in usageInfo  --
        if (user != null) {
            ui.setIsPrimeCustomer(user.isPrime());
        } else {
            Log.w(TAG, "Get User Info returned null");
        }
        // pageAction and subPageType are optional and are applied only when present.
        if (usageInfo.hasKey(PAGE_ACTION)) {
            ui.setPageAction(usageInfo.getString(PAGE_ACTION));
        }
        if (usageInfo.hasKey(SUB_PAGE_TYPE)) {
            ui.setSubPageType(usageInfo.getString(SUB_PAGE_TYPE));
        }
        clickStreamMetricEvent.setUsageInfo(ui);

    }

    /**
     * Adding Data Points to ClickStreamMetricEvent
     * [{
     * name: 'dp1',
     * type: DATA_POINT_TYPES.C,
     * value: 10,
     * sample: 1,
     * },
     * name: 'dp2',
     * type: DATA_POINT_TYPES.O,
     * value: 5,
     * sample: 1,
     * }]
     *
     */
    protected void setDataPoints(ClickStreamMetricsEvent clickStreamMetricEvent, ReadableArray dataPoints) {

        // A null or empty array adds nothing. Each entry must carry name, sample, type and value.
        // The int type is turned into a DataPointType by fromInt.
        if (dataPoints != null && dataPoints.size() > 0) {
            for (int i = 0; i < dataPoints.size(); i++) {
                ReadableMap dataPoint = dataPoints.getMap(i);
                String name = dataPoint.getString(DATAPOINT_NAME);
                int sample = dataPoint.getInt(DATAPOINT_SAMPLE);
                int type = dataPoint.getInt(DATAPOINT_TYPE);
                String value = readDataPointValue(dataPoint);
                DataPoint dp = new DataPoint(name, value, sample, DataPointType.fromInt(type));
                // A rejected data point is logged and skipped, and the remaining entries are still
                // added.
                try {
                    clickStreamMetricEvent.addDataPoint(dp);
                } catch (MetricsException e) {
                    Log.w(TAG, "An error occurred while adding dataPoints to ClickStreamMetricEvent", e);
                }
            }
        }
    }


    /**
     * Reads a data point value given either as a number or as a string. Whole numbers are written
     * without a fraction, e.g. 10 gives "10".
     */
    private String readDataPointValue(ReadableMap dataPoint) {
        if (dataPoint.getType(DATAPOINT_VALUE) == ReadableType.Number) {
            double number = dataPoint.getDouble(DATAPOINT_VALUE);
            return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
        }
        return dataPoint.getString(DATAPOINT_VALUE);
    }

    /**
     * Method to set whether the metric event in question is anonymous.
     * If passes, check that the customerId is non-null and use that for customer Id for
     * non anonymous
     *
     * @param clickStreamMetricEvent clickstream metrics event
     * @param isAnonymous            whether the metric event is anonymous
     */
    protected void setAnonymous(ClickStreamMetricsEvent clickStreamMetricEvent, boolean isAnonymous) {

        // For anonymous clickstream metrics, we don't append the sessionId or CustomerId
        String directedId = SSOUtil.getCurrentAccount(mAppContext);
        // An anonymous request is kept as is. A non-anonymous request is tied to the current
        // account and session only when the account id is non-empty. Otherwise the event falls
        // back to anonymous, so it never carries an empty customer id.
        if (isAnonymous) {
            clickStreamMetricEvent.setAnonymous(true);
        } else if (!TextUtils.isEmpty(directedId)) {
            clickStreamMetricEvent.setAnonymous(false);
            clickStreamMetricEvent.setNonAnonymousCustomerId(directedId);
            clickStreamMetricEvent.setNonAnonymousSessionId(CookieBridge.getCurrentSessionId());
        } else {
            Log.w(TAG, "Can't use nonAnonymous because of directedId is empty.");
            // For non-anonymous metrics, if we don't have a non-empty customerId,
            // we use anonymous
            clickStreamMetricEvent.setAnonymous(true);
        }
    }

    /**
     * This is the parsing logic for Event Based Attribution
     * {
     * action: EVENT_TYPES.A,
     * type: 'Feedback',
     * prefix: 'PhotographyPage',
     * suffix: 'ImpressionHit',
     * keys: {
     * productHit: "product"
     * }
     *
     * @param clickStreamMetricEvent clickstream event
     * @param eventBasedUsageInfo    event based info
     */
    protected void setEventBasedAttribution(ClickStreamMetricsEvent clickStreamMetricEvent, ReadableMap eventBasedUsageInfo) {

        // suffix acts as the switch for event-based attribution. Without it, nothing is set. With
        // it, prefix, type, action and keys are read as well.
        if (!eventBasedUsageInfo.hasKey(EVENTBASED_SUFFIX)) {
            return;
        }

        // Event-based usage info can only be set on BasicClickStreamMetricEvent. Other
        // implementations are left without it.
        if (!(clickStreamMetricEvent instanceof BasicClickStreamMetricEvent)) {
            Log.w(TAG, "Cannot cast to BasicClickStreamMetricEvent");
            return;
        }

        BasicClickStreamMetricEvent metricEvent = (BasicClickStreamMetricEvent) clickStreamMetricEvent;
        // action is an ordinal into EventBasedUsageInfo.ACTION.values(). A value outside 0 to
        // length-1 throws ArrayIndexOutOfBoundsException.
        EventBasedUsageInfo.EventBasedUsageInfoBuilder eventBasedUsageInfoBuilder =
                new EventBasedUsageInfo.EventBasedUsageInfoBuilder()
                        .withPrefix(eventBasedUsageInfo.getString(EVENTBASED_PREFIX))
                        .withSuffix(eventBasedUsageInfo.getString(EVENTBASED_SUFFIX))
                        .withType(eventBasedUsageInfo.getString(EVENTBASED_TYPE))
                        .withAction(EventBasedUsageInfo.ACTION.values()[eventBasedUsageInfo.getInt(EVENTBASED_ACTION)])
                        .withKeys(convertToStringMap(eventBasedUsageInfo));
        metricEvent.setEventBasedUsageInfo(eventBasedUsageInfoBuilder.build());

    }

    /**
     * Flattens eventData.keys into strings. For example, {productHit: 'product'} gives productHit
     * -> "product", and String.valueOf turns a null value into "null". Returns null when no keys
     * map is found.
     */
    private Map<String, String> convertToStringMap(ReadableMap eventBasedUsageInfo) {
        ReadableMap keys = eventBasedUsageInfo.getMap(EVENTBASED_KEYS);
        if (keys != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            HashMap<String, Object> object = keys.toHashMap();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return map;
        }
        return null;
    }
}
