/*
 * Records navigation metrics. Callers pass ref markers, timers or nexus events; the class builds
 * decorated marker names and records them through one metrics factory. Most recording runs on a
 * single daemon thread, so calls return without waiting. A ref marker gets "msp_" plus a platform
 * string resource in front and a sign-in suffix at the end. A queued task then records the plain
 * and signed-in variants, and optionally a tab variant and a content-type variant, as clickstream
 * events. The current bottom tab lives in a static field that MetricsNavigationListener writes and
 * appendTabs reads.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsException;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.business.rdc.api.BusinessRDCService;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotUtil;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams.Category;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams.MetricType;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.DirectedIdProvider;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.MinervaWrapperUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

@Singleton
public class LogMetricsUtil implements AppXLogMetrics {
    /**
     * Static so the static nested listener can update it. It starts at HOME and falls back to HOME
     * when a stack name maps to no tab.
     */
    private static BottomTabStack CURRENT_TAB = BottomTabStack.HOME;
    private static final String TAG = LogMetricsUtil.class.getSimpleName();
    /**
     * Set on the first getInstance call and returned by later calls.
     */
    public static LogMetricsUtil sInstance = null;
    /**
     * With one thread, submitted tasks run one at a time in submission order. As a daemon thread
     * it does not keep the process alive. Threads are named from the pattern "LogMetricsUtil-%d".
     */
    private ExecutorService sMetricsLoggingService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("LogMetricsUtil-%d").setDaemon(true).build());
    /**
     * Obtained once in the constructor; every record call in this class goes through it.
     */
    private final MetricsFactory mMetricsFactory;

    /**
     * Task that logs one ref marker per id, each prefixed with pmetPrefix, and sends one nexus
     * event per id carrying the category and metric type.
     */
    class LogIdsMetricsRunnable implements Runnable {
        final Collection<String> ids;
        final Category nexusCategory;
        final boolean nexusLogMetrics;
        final MetricType nexusType;
        final Object pmetPrefix;

        LogIdsMetricsRunnable(Object pmetPrefix, MetricType nexusType, Category nexusCategory, Collection<String> ids, boolean nexusLogMetrics) {
            this.pmetPrefix = pmetPrefix;
            this.nexusType = nexusType;
            this.nexusCategory = nexusCategory;
            this.ids = ids;
            this.nexusLogMetrics = nexusLogMetrics;
        }

        public void run() {
            for (String refMarker : this.ids) {
                // String.valueOf turns a null prefix into "null", so a null prefix with id "x"
                // gives marker "nullx". logRefMarker only builds names and queues another task on
                // this same single-thread executor, so the actual recording happens after this
                // task finishes.
                LogMetricsUtil.this.logRefMarker(String.valueOf(this.pmetPrefix) + refMarker, null, this.nexusLogMetrics);
                AppChromeNexusMetricEvent metricEvent = new AppChromeNexusMetricEvent();
                metricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, this.nexusCategory.name());
                metricEvent.putStringMetric(AppNavEventField.METRIC_TYPE, this.nexusType.name());
                AppChromeNexusMetricsLogger.getInstance().logMetricsEvent(metricEvent);
            }
        }
    }

    /**
     * Like LogIdsMetricsRunnable but with no ids. It logs the prefix itself as the marker, with no
     * content type and PMET off, and sends a single nexus event.
     */
    class LogPrefixMetricsRunnable implements Runnable {
        final Category nexusCategory;
        final MetricType nexusType;
        final Object pmetPrefix;

        LogPrefixMetricsRunnable(Object pmetPrefix, MetricType nexusType, Category nexusCategory) {
            this.pmetPrefix = pmetPrefix;
            this.nexusType = nexusType;
            this.nexusCategory = nexusCategory;
        }

        public void run() {
            LogMetricsUtil.this.logRefMarker(String.valueOf(this.pmetPrefix));
            AppChromeNexusMetricEvent metricEvent = new AppChromeNexusMetricEvent();
            metricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, this.nexusCategory.name());
            metricEvent.putStringMetric(AppNavEventField.METRIC_TYPE, this.nexusType.name());
            AppChromeNexusMetricsLogger.getInstance().logMetricsEvent(metricEvent);
        }
    }

    /**
     * Forwards to logTimerMetric(String, double), which queues further tasks of its own. The timer
     * is therefore recorded only after this task ends.
     */
    class LogTimerMetricsRunnable implements Runnable {
        final double nexusTime;
        final String pmetPrefix;

        LogTimerMetricsRunnable(String pmetPrefix, double nexusTime) {
            this.pmetPrefix = pmetPrefix;
            this.nexusTime = nexusTime;
        }

        public void run() {
            LogMetricsUtil.this.logTimerMetric(this.pmetPrefix, this.nexusTime);
        }
    }

    @Keep
    public static class MetricsNavigationListener implements NavigationStateChangeEventListener {
        public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
            NavigationState curState = null;
            try {
                curState = event.getFinalNavigationState();
                // Changes in any other navigation group leave CURRENT_TAB as it was.
                if (!isCXINavigationGroup(curState.getLocation().getNavigationStackInfo().getNavigationGroupName())) {
                    return;
                }
                String stackName = curState.getStackName();
                LogMetricsUtil.CURRENT_TAB = BottomTabStack.getStack(stackName);
                if (LogMetricsUtil.CURRENT_TAB == null) {
                    Log.e(LogMetricsUtil.TAG, "Unknown Tab " + stackName + "Defaulting to home");
                    LogMetricsUtil.CURRENT_TAB = BottomTabStack.HOME;
                }
            } catch (Exception e) {
                // If reading the state throws, for example on a null location, the error is logged
                // and the previous tab is kept. curState is still null in the message when
                // getFinalNavigationState itself threw.
                Log.e(LogMetricsUtil.TAG, "Failed to update current tab to " + curState, e);
            }
        }

        private boolean isCXINavigationGroup(String navGroupName) {
            return BottomTabStack.NAME.equals(navGroupName);
        }

        /**
         * Removing locations does not change the tracked tab.
         */
        public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent event) {
        }
    }

    /**
     * Adds the timer to a prepared MetricEvent, adds locale and app version pivots, and records
     * the event. If a BusinessRDCService is registered, it also reports the timer to that service.
     */
    class RecordTimerMetricRunnable implements Runnable {
        final String methodName;
        final MetricEvent metricEvent;
        final String metric;
        final String timerMetric;
        final double time;

        RecordTimerMetricRunnable(MetricEvent metricEvent, String metric, double time, String methodName, String timerMetric) {
            this.metricEvent = metricEvent;
            this.metric = metric;
            this.time = time;
            this.methodName = methodName;
            this.timerMetric = timerMetric;
        }

        public void run() {
            this.metricEvent.addTimer(this.metric, this.time);
            LogMetricsUtil.this.addPivots(this.metricEvent);
            Log.d(LogMetricsUtil.TAG, "Timer Metrics recorded for " + this.methodName + " to both PMET and Clickstream: " + this.metricEvent.getAsDataPoints());
            LogMetricsUtil.this.mMetricsFactory.record(this.metricEvent);
            BusinessRDCService businessRDCService = ShopKitProvider.getServiceOrNull(BusinessRDCService.class);
            if (businessRDCService != null) {
                // timerMetric is the bare name passed by the caller, while metric already carries
                // the platform, sign-in and debug or beta prefixes.
                businessRDCService.logMinervaLatencyMetricEvent(this.timerMetric, this.time);
            }
        }
    }

    /**
     * Returns the shared single-thread executor; work submitted to it runs in order with this
     * class's metric tasks.
     */
    public ExecutorService getsMetricsLoggingExecutorService() {
        return this.sMetricsLoggingService;
    }

    /**
     * The ids collection is iterated later on the executor thread, so changes the caller makes to
     * it before the task runs affect what is logged.
     */
    public void logMetrics(Object pmetPrefix, MetricType nexusType, Category nexusCategory, Collection<String> ids, boolean nexusLogMetrics) {
        this.sMetricsLoggingService.submit(new LogIdsMetricsRunnable(pmetPrefix, nexusType, nexusCategory, ids, nexusLogMetrics));
    }

    public void logMetrics(Object pmetPrefix, MetricType nexusType, Category nexusCategory, Collection<String> ids) {
        // nexusLogMetrics defaults to false, which makes each per-id ref marker a data-only
        // clickstream event (see setUsageInfo).
        logMetrics(pmetPrefix, nexusType, nexusCategory, ids, false);
    }

    public void logMetrics(Object pmetPrefix, MetricType nexusType, Category nexusCategory) {
        this.sMetricsLoggingService.submit(new LogPrefixMetricsRunnable(pmetPrefix, nexusType, nexusCategory));
    }

    public void logTimerMetrics(String pmetPrefix, double nexusTime, MetricType nexusType, Category nexusCategory) {
        this.sMetricsLoggingService.submit(new LogTimerMetricsRunnable(pmetPrefix, nexusTime));
    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static LogMetricsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LogMetricsUtil();
        }
        return sInstance;
    }

    public LogMetricsUtil() {
        // Builds the factory from the platform's application context, so that context must exist
        // when the first instance is made.
        this.mMetricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * Logs the session start marker, then the location permission and provider state.
     */
    public void logAppStartMetrics() {
        logRefMarker("nav_session_start");
        logLocationServiceAvailability();
    }

    public void logRefMarker(String refMarker) {
        // Shortest form: no content type, PMET off, no link parameters and no tab variant.
        logRefMarker(refMarker, null, false);
    }

    public void logRefMarker(String refMarker, String contentType, boolean logPMET) {
        logRefMarker(refMarker, contentType, logPMET, new HashMap());
    }

    public void logRefMarker(String refMarker, String contentType, boolean logPMET, Map<String, String> linkParameters) {
        logRefMarker(refMarker, contentType, logPMET, linkParameters, false);
    }

    /**
     * Builds the marker names on the calling thread and records them on the executor. Example:
     * marker "nav_c_sf" with platform prefix string p, a signed-in non-business user and content
     * type "search_results" gives "msp_" + p + "nav_c_sf", then the same with "_si", then the same
     * with "_si_p_sere". Only the first is recorded with logPMET; the others are data-only.
     */
    public void logRefMarker(String refMarker, String contentType, boolean logPMET, Map<String, String> linkParameters, boolean logTab) {
        // A null marker is logged as an error and dropped; nothing else is checked here.
        if (refMarker == null) {
            Log.e(TAG, "refMarker cannot be null");
            return;
        }
        String refMarkerWithTabs;
        // Names are built before the task is submitted, so the sign-in state and current tab are
        // read when the call is made, not when the task runs.
        String refMarkerWithPlatform = appendPlatformPrefix(refMarker);
        String refMarkerWithPlatformAndSignIn = appendSignInState(refMarkerWithPlatform);
        if (logTab) {
            refMarkerWithTabs = appendTabs(refMarkerWithPlatformAndSignIn);
        } else {
            // The empty string is only a placeholder so the local is definitely assigned and
            // effectively final, which the anonymous class below needs in order to capture it.
            refMarkerWithTabs = "";
        }
        this.sMetricsLoggingService.submit(new Runnable() {
            public void run() {
                // Only this platform-only variant honours logPMET; every other variant here passes
                // false.
                LogMetricsUtil.this.recordRefMarker(refMarkerWithPlatform, logPMET, linkParameters);
                LogMetricsUtil.this.recordRefMarker(refMarkerWithPlatformAndSignIn, false, linkParameters);
                if (logTab) {
                    LogMetricsUtil.this.recordRefMarker(refMarkerWithTabs, false, linkParameters);
                }
                if (contentType != null) {
                    // The content-type suffix goes on the signed-in variant, not on the tab
                    // variant.
                    LogMetricsUtil.this.recordRefMarker(LogMetricsUtil.this.appendContentType(refMarkerWithPlatformAndSignIn, contentType), false, linkParameters);
                }
                // The service is looked up on each run. When present, it receives the platform and
                // signed-in variants as counters, but not the tab or content-type variants.
                BusinessRDCService businessRDCService = ShopKitProvider.getServiceOrNull(BusinessRDCService.class);
                if (businessRDCService != null) {
                    businessRDCService.logMinervaCounterMetricEvent(refMarkerWithPlatform);
                    businessRDCService.logMinervaCounterMetricEvent(refMarkerWithPlatformAndSignIn);
                }
            }
        });
    }

    public void logRefMarkerWithTabs(String refMarker, String contentType, boolean logPMET) {
        // Same as the three-argument logRefMarker, but it also records the tab variant, which is
        // the signed-in name plus "_" and the current tab id.
        logRefMarker(refMarker, contentType, logPMET, new HashMap(), true);
    }

    /**
     * Records the timer under method name "Navigation", and first under "Navigation-UN" as well
     * unless the app is the lite version. Each of these calls queues its own task.
     */
    public void logTimerMetric(String timerMetric, double time) {
        if (!ShopKitProvider.getService(ApplicationInformation.class).isLiteVersion()) {
            logTimerMetric(timerMetric, time, "Navigation-UN");
        }
        logTimerMetric(timerMetric, time, "Navigation");
    }

    public void logNavSearchFocusedMetric(Context context) {
        // Does nothing unless the context is an AmazonActivity, because the content type comes
        // from that activity.
        if (context != null && (context instanceof AmazonActivity)) {
            logRefMarker("nav_c_sf", ((AmazonActivity) context).getContentType(), true);
        }
    }

    public void logNavSearchFocusedMetricWithTabs(Context context) {
        if (context != null && (context instanceof AmazonActivity)) {
            logRefMarkerWithTabs("nav_c_sf", ((AmazonActivity) context).getContentType(), true);
        }
    }

    public void logNavTextSearchMetric(Context context) {
        if (context != null && (context instanceof AmazonActivity)) {
            logRefMarker("nav_c_s_txt", ((AmazonActivity) context).getContentType(), true);
        }
    }

    /**
     * Logs at most one permission marker and one provider marker. Fine permission wins over
     * coarse, so with both granted only "loc_perm_fine" is logged. Nothing is logged if the
     * context or location manager is missing.
     */
    private void logLocationServiceAvailability() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        if (locationManager == null) {
            return;
        }
        try {
            // Despite its name, this ends up true only when fine location is granted.
            boolean locationPermissionsAvailable = true;
            // Below API 23 no permission marker is logged; only the provider state follows.
            if (Build.VERSION.SDK_INT >= 23) {
                boolean coarseAvailable;
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    coarseAvailable = true;
                } else {
                    coarseAvailable = false;
                }
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    locationPermissionsAvailable = false;
                }
                if (locationPermissionsAvailable) {
                    logRefMarker("loc_perm_fine");
                } else if (coarseAvailable) {
                    logRefMarker("loc_perm_coarse");
                } else {
                    logRefMarker("loc_perm_none");
                }
            }
            boolean gpsLocationEnabled = locationManager.isProviderEnabled("gps");
            boolean networkLocationEnabled = locationManager.isProviderEnabled("network");
            // Two providers give four outcomes: both on, both off, GPS only, or network only.
            if (gpsLocationEnabled && networkLocationEnabled) {
                logRefMarker("loc_on_net_gps");
            } else if (!gpsLocationEnabled && !networkLocationEnabled) {
                logRefMarker("loc_off");
            } else if (gpsLocationEnabled) {
                logRefMarker("loc_on_gps_only");
            } else {
                logRefMarker("loc_on_net_only");
            }
        } catch (SecurityException e) {
        } catch (Exception e2) {
            logRefMarker("loc_err");
        }
    }

    private String appendPlatformPrefix(String refMarker) {
        // The result is "msp_", then the platform string resource, then the marker. Building it
        // needs the application context and its resources.
        return "msp_" + AndroidPlatform.getInstance().getApplicationContext().getResources().getString(R.string.config_app_chrome_platform_prefix) + refMarker;
    }

    /**
     * Appends "_sb" for a business user, "_si" for any other signed-in user and "_so" when there
     * is no user. For example, "msp_pnav" becomes "msp_pnav_si".
     */
    private String appendSignInState(String refMarker) {
        String str;
        User user = User.getUser();
        StringBuilder append = new StringBuilder().append(refMarker);
        if (user != null) {
            str = user.isBusiness() ? "_sb" : "_si";
        } else {
            str = "_so";
        }
        return append.append(str).toString();
    }

    private String appendTabs(String refMarker) {
        // Reads the static CURRENT_TAB when called; with tab id t, marker m becomes m + "_" + t.
        return refMarker + "_" + CURRENT_TAB.getId();
    }

    // Shortens each underscore-separated token of the content type to its first two characters.
    private String appendContentType(String refMarker, String contentType) {
        // A null type leaves the marker unchanged.
        if (contentType == null) {
            return refMarker;
        }
        StringBuilder contentTypeSuffix = new StringBuilder();
        for (String token : contentType.split("_")) {
            // Tokens shorter than two characters, including empty ones from doubled or leading
            // underscores, are kept whole. For example, "a__bcd" splits into "a", "" and "bcd" and
            // gives "abc", so the result is refMarker + "_p_abc".
            if (token.length() >= 2) {
                token = token.substring(0, 2);
            }
            contentTypeSuffix.append(token);
        }
        return refMarker + "_p_" + contentTypeSuffix.toString();
    }

    String appendDebugPrefix(String refMarker) {
        // Debug builds get "d_" and beta builds "b_" through appendBetaPrefix; recordRefMarker and
        // appendPrefixes choose which one applies.
        return "d_" + refMarker;
    }

    String appendBetaPrefix(String refMarker) {
        return "b_" + refMarker;
    }

    /**
     * Records one marker as a clickstream event in group "Navigation" and passes it to
     * MinervaWrapperUtil. Debug is checked before beta, so a debug beta build uses "d_". Only
     * builds that are neither debug nor beta also record a second event in group "Navigation-UN",
     * and then only when not the lite version.
     */
    void recordRefMarker(String refMarker, boolean logPMET, Map<String, String> linkParameters) {
        if (AndroidPlatform.getInstance().isDebug()) {
            String refMarkerWithDebug = appendDebugPrefix(refMarker);
            this.mMetricsFactory.record(createClickStreamMetricEvent(refMarkerWithDebug, "Navigation", logPMET, linkParameters), Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            MinervaWrapperUtil.getInstance().logRefMarker(refMarkerWithDebug, null, null);
        } else if (GNOUtils.isBeta()) {
            String refMarkerWithBeta = appendBetaPrefix(refMarker);
            this.mMetricsFactory.record(createClickStreamMetricEvent(refMarkerWithBeta, "Navigation", logPMET, linkParameters), Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            MinervaWrapperUtil.getInstance().logRefMarker(refMarkerWithBeta, null, null);
        } else {
            this.mMetricsFactory.record(createClickStreamMetricEvent(refMarker, "Navigation", logPMET, linkParameters), Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            MinervaWrapperUtil.getInstance().logRefMarker(refMarker, null, null);
            if (!AppUtils.isLiteVersion()) {
                this.mMetricsFactory.record(createClickStreamMetricEvent(refMarker, "Navigation-UN", logPMET, linkParameters), Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS);
            }
        }
    }

    /**
     * Builds the event but does not record it; callers pass it to the factory. The steps fill in
     * ids, usage info, the ref-override data point, pivots, query string and user agent, then
     * count the marker once.
     */
    ClickStreamMetricsEvent createClickStreamMetricEvent(String refMarker, String groupName, boolean logPMET, Map<String, String> linkParameters) {
        ClickStreamMetricsEvent clickStreamMetricEvent = this.mMetricsFactory.createClickStreamMetricEvent("AmazonAppAndroid", groupName);
        setNonAnonymousIds(clickStreamMetricEvent);
        setUsageInfo(clickStreamMetricEvent, logPMET);
        addDataPoint(clickStreamMetricEvent, refMarker);
        addPivots(clickStreamMetricEvent);
        addQueryString(clickStreamMetricEvent, linkParameters);
        setUserAgent(clickStreamMetricEvent);
        clickStreamMetricEvent.incrementCounter(refMarker, 1.0d);
        Log.d(TAG, "Metrics recorded for " + groupName + " to both PMET and Clickstream: " + clickStreamMetricEvent.getAsDataPoints());
        return clickStreamMetricEvent;
    }

    private void logTimerMetric(String timerMetric, double time, String methodName) {
        // The event is created on the calling thread but filled and recorded on the executor. The
        // recorded timer name carries all the prefixes.
        MetricEvent metricEvent = this.mMetricsFactory.createMetricEvent("AmazonAppAndroid", methodName);
        this.sMetricsLoggingService.submit(new RecordTimerMetricRunnable(metricEvent, appendPrefixes(timerMetric), time, methodName, timerMetric));
    }

    /**
     * Marks the event non-anonymous only when a cached directed id exists; otherwise the event is
     * left as the factory created it. NoSuchMethodError is caught, so a metrics library without
     * these setters only produces a logged error.
     */
    private void setNonAnonymousIds(ClickStreamMetricsEvent clickStreamMetricEvent) {
        String sessionId = CookieBridge.getCurrentSessionId();
        String customerId = DirectedIdProvider.getCachedDirectedId(AndroidPlatform.getInstance().getApplicationContext());
        try {
            if (!Util.isEmpty(customerId)) {
                clickStreamMetricEvent.setNonAnonymousCustomerId(customerId);
                clickStreamMetricEvent.setNonAnonymousSessionId(sessionId);
                clickStreamMetricEvent.setAnonymous(false);
            }
        } catch (NoSuchMethodError nsme) {
            Log.e(TAG, "Methods not supported", nsme);
        }
    }

    private void setUsageInfo(ClickStreamMetricsEvent clickStreamMetricEvent, boolean logPMET) {
        // logPMET picks page type "Navigation" with link type "pageTouch"; otherwise
        // "Navigation-DataOnly" with "dataOnly". Prime status is set only when a user exists.
        String pageTypeId = logPMET ? "Navigation" : "Navigation-DataOnly";
        String linkType = logPMET ? "pageTouch" : "dataOnly";
        UsageInfo usageInfo = new UsageInfo(pageTypeId, linkType, "Navigation", "Android App");
        if (User.getUser() != null) {
            usageInfo.setIsPrimeCustomer(User.getUser().isPrime());
        }
        clickStreamMetricEvent.setUsageInfo(usageInfo);
    }

    private void addDataPoint(ClickStreamMetricsEvent clickStreamMetricEvent, String refMarker) {
        // Markers for which Util.isEmpty is true get no data point. The counter is still
        // incremented in createClickStreamMetricEvent.
        if (!Util.isEmpty(refMarker)) {
            DataPoint refMarkerDataPoint = new DataPoint("ref-override", refMarker, 1, DataPointType.CK);
            try {
                clickStreamMetricEvent.addDataPoint(refMarkerDataPoint);
            } catch (NoSuchFieldError e) {
                Log.e(TAG, "Missing DataPoint error", e);
            } catch (MetricsException e2) {
                Log.e(TAG, "app chrome metric error", e2);
            }
        }
    }

    private void addQueryString(ClickStreamMetricsEvent clickStreamMetricEvent, Map<String, String> linkParameters) {
        // QUERY_STRING is added only for a non-empty map and is form-encoded. For example, a=1 and
        // b="x y" become "a=1&b=x+y", in the map's iteration order.
        if (linkParameters != null && linkParameters.size() > 0) {
            clickStreamMetricEvent.addString("QUERY_STRING", URLEncodedUtils.format(convertLinkParameters(linkParameters), "UTF-8"));
        }
    }

    /**
     * Each pair reads its map entry when asked, so the list reflects the map as it is at the time
     * addQueryString formats it.
     */
    private List<NameValuePair> convertLinkParameters(Map<String, String> linkParameters) {
        final List<NameValuePair> converted = new ArrayList();
        if (linkParameters != null && linkParameters.size() > 0) {
            for (final Map.Entry<String, String> entry : linkParameters.entrySet()) {
                converted.add(new NameValuePair() {
                    public String getName() {
                        return entry.getKey();
                    }

                    public String getValue() {
                        return entry.getValue();
                    }
                });
            }
        }
        return converted;
    }

    /**
     * Adds the "locale" and "appVersion" strings to both clickstream and timer events.
     */
    private void addPivots(MetricEvent metricEvent) {
        metricEvent.addString("locale", LanguageTag.toLocaleString(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale()));
        metricEvent.addString("appVersion", getApplicationVersion());
    }

    private String getApplicationVersion() {
        try {
            return ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        } catch (Exception e) {
            return "Unknown";
        }
    }

    private void setUserAgent(ClickStreamMetricsEvent clickStreamMetricEvent) {
        clickStreamMetricEvent.setClickstreamUserAgent(DcmUtil.getUserAgent());
    }

    private String appendPrefixes(String refMarker) {
        // Uses the same naming as logRefMarker's signed-in variant, plus the debug or beta prefix.
        // For example, "load" for a signed-in user in a debug build becomes "d_msp_" + p +
        // "load_si".
        refMarker = appendSignInState(appendPlatformPrefix(refMarker));
        if (AndroidPlatform.getInstance().isDebug()) {
            return appendDebugPrefix(refMarker);
        }
        if (GNOUtils.isBeta()) {
            return appendBetaPrefix(refMarker);
        }
        return refMarker;
    }

    /**
     * Logs the impression of the menu's greeting: "greeting" for a signed-in customer, "si" (the
     * sign-in prompt) for a guest.
     */
    public void logNexusGreetingImpression() {
        AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
        nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID, Category.MAIN_MENU.name());
        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, SSOUtil.hasAmazonAccount() ? "greeting" : "si");
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(nexusEvent);
    }

    /**
     * Logs the impressions of the menu items shown: a "nav_mimp_" ref marker for each item that asks for
     * ref-marker impressions, and for each item a nexus impression with its positions (promo slots
     * through {@link PromoSlotUtil}).
     */
    public void logImpressionMetricsRDC(final List<Item> visibleItems) {
        // Only the ref markers are copied here. visibleItems itself is read again on the executor,
        // so changes made to it before the task runs show up in the nexus impressions.
        final List<String> refMarkers = new ArrayList<>();
        for (final Item item : visibleItems) {
            if (item.getLogImpressionMetrics()) {
                refMarkers.add(item.getRefmarker());
            }
        }
        this.sMetricsLoggingService.submit(new Runnable() {
            public void run() {
                for (final String refMarker : refMarkers) {
                    // Each call only builds names and queues another task, so these markers are
                    // recorded after this task ends.
                    logRefMarker("nav_mimp_" + refMarker);
                }
                for (final Item item : visibleItems) {
                    // Items of type "csPromo" go to PromoSlotUtil for both of its impression kinds
                    // instead of the generic nexus event.
                    if ("csPromo".equals(item.getItemType())) {
                        PromoSlotUtil.logNexusPromoSlotImpression(item);
                        PromoSlotUtil.logAmabotPromoSlotImpression(item);
                    } else {
                        AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
                        nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.UNDEFINED.name());
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, item.getItemId());
                        nexusEvent.putStringMetric(AppNavEventField.SOURCE, item.getSource());
                        nexusEvent.putIntMetric(AppNavEventField.POSITION, item.getAbsolutePosition());
                        nexusEvent.putIntMetric(AppNavEventField.RELATIVE_POSITION, item.getRelativePosition());
                        AppChromeNexusMetricsLogger.getInstance().logMetricsEventImpression(nexusEvent);
                    }
                }
            }
        });
    }
}
