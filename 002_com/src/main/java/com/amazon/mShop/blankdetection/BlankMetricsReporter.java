/*
 * Sends blank-page detection metrics to three sinks: DCM counters and timers, Minerva events, and
 * Nexus log records sent through MASHLogger. Every DCM and Minerva event carries the three weblab
 * treatments, the app flavor and the app version held here, so those fields reflect whatever
 * setWeblabs last stored, with "C" before any call. reportMetrics and logError add to their Nexus
 * records the map built by getCurrentPageMetadata. That map is built at call time from the current
 * activity, its top fragment, the navigation state provider, device information and the network.
 * Framework and feature names come from fragment or activity types, falling back to simple class
 * names.
 */
package com.amazon.mShop.blankdetection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.blankdetection.api.NavigableIdentifier;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebFragment;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserActivity;
import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserFragment;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationState;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains all logic needed to report page metrics to various destinations.
 */
class BlankMetricsReporter {

    /**
     * What the reporter reads. BlankDetectionScope hands itself in before its own fields are set,
     * so the navigation state provider is read only when a metric is logged.
     */
    interface Dependencies {
        /**
         * getCurrentNavState and getCurrentSnapshot may both return null; getCurrentPageMetadata
         * tolerates a null state, and a null snapshot is left out of the map.
         */
        NavigationStateProvider navigationStateProvider();
        ApplicationInformation applicationInformation();
        ContextService contextService();
        DeviceInformation deviceInformation();
        MASHLogger mashLogger();
        /**
         * Both creates and records every Minerva event. Recording errors are caught in
         * recordMinervaEvent, but an exception from createMetricEvent reaches the caller.
         */
        MinervaWrapperService minervaWrapperService();
    }

    /**
     * Minerva group of the blank page metrics; each metric names its own schema.
     */
    private static final String MINERVA_GROUP_ID = "blankpagedetection";

    private static final String TAG = "BlankMetricsReporter";
    private final Dependencies mDependencies;

    /**
     * The three treatments start as "C" and are replaced only by setWeblabs. Each is copied under
     * its weblab key into every DCM event, every Minerva event and every page metadata map.
     */
    private String mDetectionMainWeblabTreatment = "C";
    private String mPaddingControlWeblabTreatment = "C";
    private String mSecondBlankCheckWeblabTreatment = "C";
    /**
     * Set once in the constructor and not reassigned afterwards.
     */
    private String mAppVersion;
    private String mAppFlavorIdentifier;
    /**
     * Queried for memory figures on each getCurrentPageMetadata call, so the values are those at
     * the moment of the report.
     */
    private DeviceInformation mDeviceInformation;
    private String mDefaultUserAgent;

    /**
     * Reads the version, flavor, device info and default user agent once. ShopKit's
     * ApplicationInformation, ContextService and DeviceInformation services must already be
     * available when this runs. The flavor is read through the app's R: the id that
     * R$string of this package holds comes from another build's resource table.
     */
    BlankMetricsReporter(Dependencies dependencies) {
        mDependencies = dependencies;
        mAppVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        mAppFlavorIdentifier = ShopKitProvider.getService(ContextService.class).getAppContext().getResources().getString(com.amazon.mShop.android.lib.R.string.flavor_name);
        mDeviceInformation = ShopKitProvider.getService(DeviceInformation.class);
        mDefaultUserAgent = WebSettings.getDefaultUserAgent(ShopKitProvider.getService(ContextService.class).getAppContext());
    }

    /**
     * Replaces all three treatments, and any event logged afterwards carries the new values. A
     * null treatment is left out of the page metadata map, because addToMapIfValueNotNull skips
     * nulls.
     */
    void setWeblabs(String detectionMainWeblabTreatment, String paddingControlWeblabTreatment, String secondBlankCheckWeblabTreatment) {
        mDetectionMainWeblabTreatment = detectionMainWeblabTreatment;
        mPaddingControlWeblabTreatment = paddingControlWeblabTreatment;
        mSecondBlankCheckWeblabTreatment = secondBlankCheckWeblabTreatment;
    }

    /**
     * Sets the scheduler's and the padding weblab's treatments; the second blank check keeps its
     * own.
     */
    void setWeblabs(String detectionMainWeblabTreatment, String paddingControlWeblabTreatment) {
        setWeblabs(detectionMainWeblabTreatment, paddingControlWeblabTreatment, mSecondBlankCheckWeblabTreatment);
    }

    /**
     * Counts one error under the given Minerva schema, and under the metric name in DCM.
     */
    void logErrorMetric(String metricName, String schemaId) {
        // logCounterMetric has no catch of its own, so an exception there propagates and the
        // Minerva event is never sent. A failure while recording the Minerva event is caught and
        // only written to the debug log.
        logCounterMetric(metricName);
        recordMinervaEvent(createMinervaEvent(schemaId, metricName));
    }

    /**
     * Counts one event of a framework's feature under the given Minerva schema.
     */
    void logCounter(String metricName, String schemaId, String frameworkName, String featureName) {
        logCounterMetric(metricName);
        MinervaWrapperMetricEvent event = createMinervaEvent(schemaId, metricName);
        // The framework and feature fields go only on the Minerva event; the DCM counter carries
        // just the metric name and the shared fields.
        event.addString("framework", frameworkName);
        event.addString("feature", featureName);
        recordMinervaEvent(event);
    }

    /**
     * As the four-argument form, with whether the page was found blank.
     */
    void logCounter(String metricName, String schemaId, String frameworkName, String featureName, boolean isBlank) {
        logCounterMetric(metricName);
        MinervaWrapperMetricEvent event = createMinervaEvent(schemaId, metricName);
        event.addString("framework", frameworkName);
        event.addString("feature", featureName);
        // Only the Minerva event receives isBlank; the DCM counter is the same as in the
        // four-argument form.
        event.addBoolean("isBlank", isBlank);
        recordMinervaEvent(event);
    }

    /**
     * Records a duration in milliseconds under the given Minerva schema.
     */
    void logTimer(String metricName, long value, String schemaId) {
        // The same value goes to DCM as a timer and to Minerva as the "duration" field, with no
        // unit conversion.
        logTimerMetric(metricName, value);
        MinervaWrapperMetricEvent event = createMinervaEvent(schemaId, metricName);
        event.addLong("duration", value);
        recordMinervaEvent(event);
    }

    /**
     * As the three-argument form, with whether the page was found blank.
     */
    void logTimer(String metricName, long value, String schemaId, boolean isBlank) {
        logTimerMetric(metricName, value);
        MinervaWrapperMetricEvent event = createMinervaEvent(schemaId, metricName);
        event.addLong("duration", value);
        event.addBoolean("isBlank", isBlank);
        recordMinervaEvent(event);
    }

    /**
     * A Minerva event carrying the metric name and the same weblab, flavor and version fields as
     * the DCM events.
     */
    private MinervaWrapperMetricEvent createMinervaEvent(String schemaId, String metricName) {
        // The group is fixed while the schema is chosen per call, so one group holds events of
        // several schemas.
        MinervaWrapperMetricEvent event = mDependencies.minervaWrapperService().createMetricEvent(MINERVA_GROUP_ID, schemaId);
        event.addString("metricName", metricName);
        // These keys match the ones written by logMetricEventWithMetadata and
        // getCurrentPageMetadata.
        event.addString("MASH_ANDROID_526473", mDetectionMainWeblabTreatment);
        event.addString("MASH_ANDROID_526475", mPaddingControlWeblabTreatment);
        event.addString("MASH_ANDROID_542274", mSecondBlankCheckWeblabTreatment);
        event.addString("AppFlavor", mAppFlavorIdentifier);
        event.addString("AppVersion", mAppVersion);
        return event;
    }

    private void recordMinervaEvent(MinervaWrapperMetricEvent event) {
        // Throwable is caught, so a Minerva failure never reaches the caller and appears only in
        // the debug log.
        try {
            mDependencies.minervaWrapperService().recordMetricEvent(event);
        } catch (Throwable e) {
            Log.d(TAG, "Error while recording a Minerva event: " + e);
        }
    }

    /**
     * Sends three DCM counters and one Nexus record. For example, take triggeredBy "blank" with an
     * SsnapFragment in HomeActivity, where neither implements NavigableIdentifier and the fragment
     * is no ContentTypeProvider. The counters are then "blank-page", "framework-blank-ssnap" and
     * "feature-blank-ssnap-HomeActivity:SsnapFragment", and the Nexus event type is
     * "android-page-blank".
     */
    void reportMetrics(String triggeredBy, Activity activity, Fragment fragment, Map<String, ?> detailedData, String blankPageType) {
        logCounterMetric(triggeredBy + "-page");

        String frameworkName = getFrameworkNameFromFragmentOrActivity(activity, fragment);
        String featureName = getFeatureNameFromFragmentOrActivity(activity, fragment);

        logCounterMetric("framework-" + triggeredBy + "-" + frameworkName);
        logCounterMetric("feature-" + triggeredBy + "-" + frameworkName + "-" + featureName);

        // The metadata describes whatever activity ContextService reports as current, which need
        // not be the activity passed in. When there is no current activity it is null, so an empty
        // map is used and only the blank type and detailed data are sent.
        HashMap<String, String> meta = getCurrentPageMetadata();
        if (meta == null) {
            meta = new HashMap<>();
        }
        // This is added before detailedData, so a detailedData entry with the key BlankPageColor,
        // or with any metadata key, replaces the earlier value.
        addToMapIfValueNotNull(meta, "BlankPageColor", blankPageType);
        if (detailedData != null) {
            for (Map.Entry<String, ?> entry: detailedData.entrySet()) {
                addToMapIfValueNotNull(meta, entry.getKey(), entry.getValue());
            }
        }
        logToNexus("android-page-" + triggeredBy, meta);
    }

    /**
     * Stores value.toString(). A null value is skipped, so an existing entry under that key is
     * kept rather than cleared.
     */
    private void addToMapIfValueNotNull(HashMap<String, String> meta, String key, Object value) {
        if (value != null) {
            meta.put(key, value.toString());
        }
    }

    /**
     * Always counts "error-android-blank-page-" plus metricName in DCM; a Nexus record follows
     * only when a throwable is given. The whole body, the counter included, sits inside the catch,
     * so nothing thrown here reaches the caller.
     */
    void logError(String metricName, Throwable args) {
        try {
            String metricNameWithErrorSuffix = "error-android-blank-page-" + metricName;
            logCounterMetric(metricNameWithErrorSuffix);

            if (args == null) {
                return;
            }

            HashMap<String, String> map = new HashMap<>();

            String throwableStackTrace = Log.getStackTraceString(args);
            if (throwableStackTrace != null) {
                map.put("ThrowableStackTrace", throwableStackTrace);
            }
            // getCanonicalName is null for anonymous and local classes, and that null is stored
            // under this key.
            map.put("ThrowableClassName", args.getClass().getCanonicalName());
            if (args.getMessage() != null) {
                map.put("ThrowableMessage", args.getMessage());
            }

            HashMap<String, String> currentPageMetata = getCurrentPageMetadata();
            if (currentPageMetata != null) {
                // Page metadata is merged after the throwable fields. None of the metadata keys
                // built in getCurrentPageMetadata start with "Throwable", so nothing is
                // overwritten.
                map.putAll(currentPageMetata);
            }

            logToNexus(metricNameWithErrorSuffix, map);
        } catch (Throwable e) {
            Log.d(TAG, "Error while logging metrics: " + e);
        }
    }

    /**
     * Returns null only when ContextService has no current activity; otherwise it returns a new
     * map. The navigable is reached through state and then location, each step tolerating null, so
     * a missing navigation state only leaves the navigation and content keys out. Exceptions other
     * than network ones are not caught here and reach the caller.
     */
    HashMap<String, String> getCurrentPageMetadata() {

        Activity currentActivity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }

        Fragment currentFragment = getTopFragment(currentActivity);
        NavigationState navigationState = mDependencies.navigationStateProvider().getCurrentNavState();
        NavigationLocation navigationLocation = navigationState != null ? navigationState.getLocation() : null;
        Navigable navigable = navigationLocation != null ? navigationLocation.getNavigable() : null;

        // Content type and content URI both feed the web page type and the suffix; getMetricSuffix
        // shows how they combine.
        String contentType = getContentType(currentActivity, navigable);
        String contentUri = getContentUri(currentActivity, navigable);
        String webPageType = getWebPageType(contentType, contentUri);
        String baseMetricName = getBaseMetricName(currentActivity, navigable);
        String metricSuffix = getMetricSuffix(contentType, contentUri, webPageType);

        // Like every non-null value in this map, the snapshot is stored as its toString() form.
        Map<String, Deque<NavigationLocation>> snapshot = mDependencies.navigationStateProvider().getCurrentSnapshot();

        HashMap<String, String> map = new HashMap<>();
        addToMapIfValueNotNull(map, "NavigationLocation", navigationLocation);
        addToMapIfValueNotNull(map, "Navigable", navigable);
        addToMapIfValueNotNull(map, "NavigationSnapshot", snapshot);
        addToMapIfValueNotNull(map, "ContentType", contentType);
        addToMapIfValueNotNull(map, "ContentUri", contentUri);
        addToMapIfValueNotNull(map, "WebPageType", webPageType);
        addToMapIfValueNotNull(map, "BaseMetricName", baseMetricName);
        addToMapIfValueNotNull(map, "MetricSuffix", metricSuffix);
        addToMapIfValueNotNull(map, "Framework", getFrameworkName(currentActivity, currentFragment));
        addToMapIfValueNotNull(map, "Identifier", getIdentifier(currentActivity, currentFragment));
        addToMapIfValueNotNull(map, "ClassName", fallbackFrameworkOrFeatureName(currentActivity, currentFragment));
        addToMapIfValueNotNull(map, "TotalDeviceRamMB", mDeviceInformation.getTotalDeviceMemoryMB());
        addToMapIfValueNotNull(map, "AvailableDeviceRamMB", mDeviceInformation.getDeviceMemoryAllowanceMB());
        addToMapIfValueNotNull(map, "AppMemoryUsageMB", mDeviceInformation.getUsedJVMHeapMemoryMB());
        // Thread.activeCount estimates the active threads in the calling thread's thread group,
        // not in the whole process.
        addToMapIfValueNotNull(map, "NumberOfThreads", Thread.activeCount());
        addToMapIfValueNotNull(map, "DeviceModel", Build.MODEL);
        addToMapIfValueNotNull(map, "DeviceManufacturer", Build.MANUFACTURER);
        addToMapIfValueNotNull(map, "DefaultUserAgent", mDefaultUserAgent);
        addToMapIfValueNotNull(map, "MASH_ANDROID_526473", this.mDetectionMainWeblabTreatment);
        addToMapIfValueNotNull(map, "MASH_ANDROID_526475", this.mPaddingControlWeblabTreatment);
        addToMapIfValueNotNull(map, "MASH_ANDROID_542274", this.mSecondBlankCheckWeblabTreatment);
        // Network fields are added last and their failures are caught inside, so the map is still
        // returned without them.
        addNetworkInfoIfAvailable(currentActivity, map);

        return map;
    }

    /**
     * A logging failure becomes the "error-logToNexus" DCM counter and the record is dropped. That
     * counter call sits outside the try, so a DCM exception there would propagate.
     */
    void logToNexus(String eventType, Map<String, String> map) {
        try {
            MASHLogger.getInstance()
                    .recordLog(eventType, "AndroidBlankPageDetection",
                            MLFLogger.MLFLogLevel.NON_CRITICAL, map);
        } catch (Throwable e) {
            logCounterMetric("error-logToNexus");
        }
    }

    /**
     * For a ChromeExtensionManagerActivity whose navigable is of class WebNavigable, the result is
     * "ChromeExtensionManagerActivity-WebNavigable". Any other activity, or a null navigable,
     * gives only the activity's simple name.
     */
    String getBaseMetricName(Activity currentActivity, Navigable navigable) {
        String activityName = currentActivity.getClass().getSimpleName();

        // Add navigable name suffix for ChromeExtensionManagerActivity to differentiate different components
        // in one activity
        if (currentActivity instanceof ChromeExtensionManagerActivity && navigable != null) {
            return activityName + "-" + navigable.getClass().getSimpleName();
        }
        return activityName;
    }

    /**
     * With webPageType T and a URI path "/a", the result is "T-/a". "Other" gives only "/a", and
     * "DetailPage" gives "DetailPage". Because getWebPageType and getWebPageUriPath test the same
     * strings in the same order, the path comes from the same URL as the page type.
     */
    String getMetricSuffix(String contentType, String contentUri, String webPageType) {
        // Without a web page type the content type serves as the suffix
        if (webPageType == null) {
            return contentType;
        }
        String metricSuffix = null;
        try {
            String webPageUriPath = getWebPageUriPath(contentType, contentUri);
            if ("Other".equals(webPageType)) {
                metricSuffix = webPageUriPath;
            } else if ("DetailPage".equals(webPageType)) {
                metricSuffix = webPageType;
            } else {
                metricSuffix = webPageType + "-" + webPageUriPath;
            }
        } catch (Throwable e) {
            // Any failure while parsing the path is logged, and null is returned as the suffix.
            Log.d(TAG, "Error while getMetricSuffix: " + e);
        }
        return metricSuffix;
    }

    /**
     * Each call creates and sends its own DCM event holding a single timer; nothing is batched.
     */
    void logTimerMetric(String metricName, long value) {
        MetricEvent metricEvent = DcmUtil.getDcmMetricsFactory().createMetricEvent("TorriFenBlankPageDetection", "BlankMetricsReporter");
        metricEvent.addTimer(metricName, value);
        logMetricEventWithMetadata(metricEvent);
    }

    /**
     * Each call sends a separate DCM event whose counter is incremented by 1.0.
     */
    void logCounterMetric(String metricName) {
        MetricEvent metricEvent = DcmUtil.getDcmMetricsFactory().createMetricEvent("TorriFenBlankPageDetection", "BlankMetricsReporter");
        metricEvent.addCounter(metricName, 1.0);
        logMetricEventWithMetadata(metricEvent);
    }

    /**
     * Both the counter and the timer paths end here, so every DCM event from this class carries
     * the treatments, flavor and version.
     */
    void logMetricEventWithMetadata(MetricEvent metricEvent) {
        metricEvent.addString("MASH_ANDROID_526473", this.mDetectionMainWeblabTreatment);
        metricEvent.addString("MASH_ANDROID_526475", this.mPaddingControlWeblabTreatment);
        metricEvent.addString("MASH_ANDROID_542274", this.mSecondBlankCheckWeblabTreatment);
        metricEvent.addString("AppFlavor", mAppFlavorIdentifier);
        metricEvent.addString("AppVersion", mAppVersion);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    /**
     * Only two cases yield a URI. One is a ChromeExtensionManagerActivity whose navigable is a
     * WebFragmentGenerator. The other is an EmbeddedBrowserActivity whose intent holds
     * NavigationParameters under "params". Every other case, including a null URI, returns null.
     */
    String getContentUri(Activity currentActivity, Navigable navigable) {
        String contentUri = null;
        if (currentActivity instanceof ChromeExtensionManagerActivity && navigable instanceof WebFragmentGenerator) {
            Uri uri = ((WebFragmentGenerator) navigable).getUri();
            contentUri = uri != null ? uri.toString() : null;
        } else if (currentActivity instanceof EmbeddedBrowserActivity && currentActivity.getIntent() != null) {
            NavigationParameters parameters = currentActivity.getIntent().getParcelableExtra("params");
            contentUri = parameters != null && parameters.getTargetUri() != null ? parameters.getTargetUri().toString() : null;
        }
        return contentUri;
    }

    /**
     * Only a ChromeExtensionManagerActivity with a ContentTypeProvider navigable yields a type.
     * The type may itself be a URL, which getWebPageType checks before the URI.
     */
    String getContentType(Activity midasActivity, Navigable navigable) {
        return (midasActivity instanceof ChromeExtensionManagerActivity && navigable instanceof ContentTypeProvider) ?
                ((ContentTypeProvider) navigable).getContentType() :
                null;
    }

    /**
     * The content type wins over the URI when both start with "http"; the prefix test also matches
     * "https". Non-web content gives null, which makes getMetricSuffix fall back to the content
     * type.
     */
    String getWebPageType(String contentType, String contentUri) {
        if (contentType != null && contentType.startsWith("http")) {
            return PageTypeHelper.getPageType(contentType);
        } else if (contentUri != null && contentUri.startsWith("http")) {
            return PageTypeHelper.getPageType(contentUri);
        }
        return null;
    }

    String getWebPageUriPath(String contentType, String contentUri) {
        if (contentType != null && contentType.startsWith("http")) {
            return Uri.parse(contentType).getPath();
        } else if (contentUri != null && contentUri.startsWith("http")) {
            return Uri.parse(contentUri).getPath();
        }
        return null;
    }

    /**
     * Used wherever a metric name needs a value; when no framework type matches, the class-name
     * form from fallbackFrameworkOrFeatureName is used instead.
     */
    String getFrameworkNameFromFragmentOrActivity(Activity activity, Fragment fragment) {
        String frameworkName = getFrameworkName(activity, fragment);
        if (frameworkName == null) {
            frameworkName = fallbackFrameworkOrFeatureName(activity, fragment);
        }
        return frameworkName;
    }

    /**
     * Fragment checks come first, so a matching fragment wins over an activity that is a
     * NavigableIdentifier. NavigableIdentifier is tested before the concrete fragment types, so a
     * fragment implementing it reports its own name. A null fragment with a non-matching activity
     * gives null.
     */
    String getFrameworkName(Activity activity, Fragment fragment) {
        if (fragment instanceof NavigableIdentifier) {
            return ((NavigableIdentifier) fragment).getFrameworkName();
        } else if (fragment instanceof MASHWebFragment) {
            return "mash";
        } else if (fragment instanceof SsnapFragment) {
            return "ssnap";
        } else if (fragment instanceof ConfigurableWebFragment) {
            return "configurablewebview";
        } else if (fragment instanceof EmbeddedBrowserFragment) {
            return "mash-embeddedbrowser";
        } else if (activity instanceof NavigableIdentifier) {
            return ((NavigableIdentifier) activity).getFrameworkName();
        }

        return null;
    }

    /**
     * The order is: the fragment's identifier, then the activity's, then the fragment's content
     * type. The result may be a URL, which getFeatureNameFromFragmentOrActivity turns into a page
     * type.
     */
    String getIdentifier(Activity activity, Fragment fragment) {
        if (fragment instanceof NavigableIdentifier) {
            return ((NavigableIdentifier) fragment).getIdentifier();
        } else if (activity instanceof NavigableIdentifier) {
            return ((NavigableIdentifier) activity).getIdentifier();
        } else if (fragment instanceof ContentTypeProvider) {
            return ((ContentTypeProvider) fragment).getContentType();
        }

        return null;
    }

    /**
     * An identifier starting with "http" is replaced by the page type PageTypeHelper gives for it,
     * so the feature part of a metric name holds that type rather than the URL.
     */
    String getFeatureNameFromFragmentOrActivity(Activity activity, Fragment fragment) {
        String featureName = getIdentifier(activity, fragment);
        if (featureName != null) {
            if (featureName.startsWith("http")) {
                return PageTypeHelper.getPageType(featureName);
            }
            return featureName;
        }

        return fallbackFrameworkOrFeatureName(activity, fragment);
    }

    /**
     * Activity HomeActivity with fragment SsnapFragment gives "HomeActivity:SsnapFragment"; with
     * no fragment it gives only "HomeActivity". The activity must not be null.
     */
    private String fallbackFrameworkOrFeatureName(Activity activity, Fragment fragment) {
        String activityClassName = activity.getClass().getSimpleName();
        if (fragment != null) {
            return activityClassName + ":" + fragment.getClass().getSimpleName();
        }
        return activityClassName;
    }

    //Log Page Hits metrics
    void logPageHitsMetrics(BlankDetectionScheduler.EventType eventType) {
        // Counts one framework hit and one feature hit for the current activity, but only for
        // ACTIVITY_STARTED and CURRENT_LOCATION_CHANGED. Other event types, or no current
        // activity, log nothing, and any error is caught and written to the debug log.
        try {
            Activity currentActivity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            if (eventType == BlankDetectionScheduler.EventType.ACTIVITY_STARTED || eventType == BlankDetectionScheduler.EventType.CURRENT_LOCATION_CHANGED) {
                Fragment fragment = getTopFragment(currentActivity);
                String frameworkName = getFrameworkNameFromFragmentOrActivity(currentActivity, fragment);
                String featureName = getFeatureNameFromFragmentOrActivity(currentActivity, fragment);

                logCounterMetric("framework-hits-" + frameworkName);
                logCounterMetric("feature-hits-" + frameworkName + "-" + featureName);
            }
        } catch (Throwable e) {
            Log.d(TAG, "Error while logPageHitsMetrics: " + e);
        }
    }

    /**
     * Only FragmentContainer and MigrationActivity activities expose a fragment. Other activities
     * give null, and names are then built from the activity alone.
     */
    private Fragment getTopFragment(Activity activity) {
         if (activity instanceof FragmentContainer) {
             return ((FragmentContainer)activity).getFragment();
         } else if (activity instanceof MigrationActivity) {
             return ((MigrationActivity) activity).getFragment();
         }

         return null;
    }

    /**
     * Adds the network type and, when an active network has capabilities, its estimated downstream
     * and upstream bandwidths in kbps. The whole body is inside a catch, so a missing
     * ConnectivityManager or a permission error only leaves these keys out.
     */
    @SuppressLint("MissingPermission")
    private void addNetworkInfoIfAvailable(Context context, HashMap<String, String> meta) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            addToMapIfValueNotNull(meta, "NetworkType", getNetworkType(connectivityManager));

            Network activeNetwork = connectivityManager.getActiveNetwork();

            if (activeNetwork != null) {
                // We have network, determine downstream/upstream bandwidth
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (caps != null) {
                    addToMapIfValueNotNull(meta, "NetworkDownstreamBandwidthKbps", caps.getLinkDownstreamBandwidthKbps());
                    addToMapIfValueNotNull(meta, "NetworkUpStreamBandwidthKbps", caps.getLinkUpstreamBandwidthKbps());
                }
            }
        } catch (Throwable t) {
            Log.d(TAG, "Error while addNetworkInfoIfAvailable: " + t);
        }
    }

    /**
     * Returns the active network's type name only when it reports connected; no active network, or
     * a disconnected one, gives "NO_NETWORK".
     */
    @SuppressLint("MissingPermission")
    private String getNetworkType(ConnectivityManager connectivityManager) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() ? activeNetworkInfo.getTypeName() : "NO_NETWORK";
    }
}
