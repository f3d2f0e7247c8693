package com.amazon.mShop.web.latency;

import android.content.res.Resources;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The implementation of {@link WebLatencyLoggingService}.
 */
@SuppressWarnings({"PMD.UseCollectionIsEmpty", "PMD.CommentRequired", "PMD.ShortMethodName", "PMD.PrematureDeclaration"})
public class WebLatencyLoggingServiceImpl implements WebLatencyLoggingService {

    private static final String TAG = WebLatencyLoggingServiceImpl.class.getSimpleName();
    private static final String SERVICE_NAME = "AmazonAppAndroid";
    private static final String METHOD_NAME = "Navigation";
    private static final String MSHOP_PREFIX = "msp_";
    private static final String SIGNIN_SUFFIX = "_si";
    private static final String SIGNIN_BUSINESS_SUFFIX = "_sb";
    private static final String SIGNOUT_SUFFIX = "_so";
    private static final String FIRST_PAINT_LATENCY_METRIC_NAME = "frstpnt";
    private static final String NO_ID_NAME = "nid";
    private static final String MARKETPLACE_PIVOT = "locale";
    private static final String APPVERSION_PIVOT = "appVersion";

    /*
     * mFirstPaintLatencyLoggingEnabled is a map from experienceName -> experienceId
     * This map controls whether we want to log the first paint latency for a particular experienceName
     * and what is the corresponding experienceId that we can use to distinguish different experiences of
     * the same name from each other (e.g. bundlePage v1 and bundlePage v2)
     */
    private final Map<String, String> mFirstPaintLatencyLoggingEnabled;
    private final MetricsFactory mMetricsFactory;

    public WebLatencyLoggingServiceImpl() {
        // use SynchronizedMap so that operations on this map is thread safe
        mFirstPaintLatencyLoggingEnabled = Collections.synchronizedMap(new HashMap<>());
        // The factory is fetched once per instance and reused for every event.
        mMetricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
    }

    // This is for the experienceName that does not need experienceId to further distinguish
    @Override
    public void enableExperienceForLatencyLogging(String experienceName) {
        // Stores the "nid" marker, so the metric name still ends in "_nid". Calling this again for
        // the same name replaces any id set earlier.
        mFirstPaintLatencyLoggingEnabled.put(experienceName, NO_ID_NAME);
    }

    // This is for the experienceName that needs experienceId to further distinguish between
    // different versions of the same experience
    @Override
    public void enableExperienceForLatencyLogging(String experienceName, String experienceId) {
        // A later call for the same experienceName overwrites the id. The id may be null;
        // getExperienceId then returns null and the name falls back to "nid".
        mFirstPaintLatencyLoggingEnabled.put(experienceName, experienceId);
    }

    @Override
    public boolean shouldLogForExperience(String experienceName) {
        // Key presence alone enables logging, even when the stored id is null.
        return mFirstPaintLatencyLoggingEnabled.containsKey(experienceName);
    }

    // This method will log first paint time to PMET and ClickStream
    @Override
    public void logFirstPaintLatency(String experienceName, long startTime, long endTime, boolean isPrimeCustomer, boolean isExemptCustomer) {
        // NO-OP if we don't have an experiment for this experienceName
        if (!shouldLogForExperience(experienceName)) {
            return;
        }

        // A negative span, as when the clock moves backwards, is clamped to zero. For example,
        // start 500 and end 450 log 0, not -50.
        long timeLapse = Math.max(endTime - startTime, 0);
        long firstPaintLatency = timeLapse;
        MetricEvent metricEvent = mMetricsFactory.createMetricEvent(SERVICE_NAME, METHOD_NAME);
        // Set the metric name
        StringBuilder metricName = new StringBuilder().append(MSHOP_PREFIX);
        Resources resources = AndroidPlatform.getInstance().getApplicationContext().getResources();
        String chromePlatformPrefix = resources.getString(R.string.config_app_chrome_platform_prefix);

        metricName.append(chromePlatformPrefix)
                .append(FIRST_PAINT_LATENCY_METRIC_NAME);
        // Add a suffix of "_p" to metricName if it is prime customer
        if (isPrimeCustomer) {
            metricName.append("_p");
        }
        if (isExemptCustomer) {
            metricName.append("_x");
        }
        // Add a suffix to distinct signIn and logged out customers
        User user = User.getUser();
        // The order of the name parts is fixed: "msp_", platform prefix, "frstpnt", optional "_p",
        // optional "_x", sign-in state, then "_" and the id. For example, a prime, signed-in,
        // non-business user with no id gets "msp_<prefix>frstpnt_p_si_nid".
        metricName.append(user != null ? (user.isBusiness() ? SIGNIN_BUSINESS_SUFFIX : SIGNIN_SUFFIX) : SIGNOUT_SUFFIX)
                .append(String.format("_%s", Objects.toString(getExperienceId(experienceName), NO_ID_NAME)));
        metricEvent.addTimer(metricName.toString(), firstPaintLatency);
        // Add two pivots to help create metricCodes to break down the data based on locale and appVersion
        String currentLocale = ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().toString();
        metricEvent.addString(MARKETPLACE_PIVOT, currentLocale);

        String appVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        metricEvent.addString(APPVERSION_PIVOT, appVersion);

        // Log both PMET and ClickStream
        DebugUtil.Log.d(TAG, "First paint latency recorded for to both PMET and Clickstream: " + metricEvent.getAsDataPoints());
        // Each call that passes the check records exactly one event.
        mMetricsFactory.record(metricEvent);
    }

    /**
     * Get the experience id for this experience. Experience ID is used to
     * further distinguish experiences that might have the same name.
     *
     * @param experienceName name of the experience
     * @return the id of this experience
     */
    private String getExperienceId(String experienceName) {
        return mFirstPaintLatencyLoggingEnabled.get(experienceName);
    }
}
