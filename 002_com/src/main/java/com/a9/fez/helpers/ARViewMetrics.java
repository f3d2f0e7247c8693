/*
 * Records AR viewer analytics events by turning each public call into a named event and handing it
 * to one shared A9VSMetricsHelper, sometimes with a map of string attributes. Nearly every public
 * method builds a fixed or formatted event name in the "Viewer" group, puts each non-null
 * parameter under an "mshop_" key, and passes the result to logMetricWithArgs. That method drops
 * an empty map and attaches a deeplink refmarker only when one is given; methods without
 * parameters go through logMetric instead. Methods whose names end in WithTimers also start or
 * stop named timers in the helper, so a Started call must come before its Ended call, which reads
 * the start time and reports the elapsed milliseconds through logTimerMetric. logCppMetric
 * forwards native count and latency maps as one event per entry, grouped by a model identifier.
 */
package com.a9.fez.helpers;

import android.text.TextUtils;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToDouble;
import com.a9.vs.mobile.library.impl.jni.MapOfStringToUInt;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-event state of its own; every timer and event lives in the helper, so the order of
 * calls between start and end methods is the only coupling between them.
 */
public class ARViewMetrics {
    /**
     * The shared instance, null until the first getInstance call creates it; nothing in this class
     * resets it afterwards.
     */
    private static ARViewMetrics mInstance = null;

    /**
     * Fetched once in the constructor and kept for the instance's lifetime. A timer started by one
     * method is found by the matching end method only because both go through this same helper
     * object.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * Outside the package only subclasses can call this; an instance built that way is separate
     * from the one getInstance caches, though both fetch the helper from
     * A9VSMetricsHelper.getInstance().
     */
    protected ARViewMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized on the class, so two threads racing on the first call cannot each build an
     * instance; every later call takes the same lock and returns the cached object.
     */
    public static synchronized ARViewMetrics getInstance() {
        if(null == mInstance)
            mInstance = new ARViewMetrics();
        return mInstance;
    }


    /**
     * Logs a tap on the buying-details control. A null itemId leaves the map empty, so
     * logMetricWithArgs picks the helper's logMetric overload that takes no attribute map.
     */
    public void logViewerSeeBuyingDetailsTapped(String itemId)
    {
        String metricName = "SeeBuyingDetailsTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        // HashMap accepts null values, so without this guard a null id would make the map
        // non-empty and send a null attribute down the with-arguments path.
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        // An empty refmarker makes TextUtils.isEmpty true, so no deeplink refmarker is set on the
        // event.
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Same shape as the buying-details event: one optional ASIN attribute and no refmarker.
     */
    public void logViewerFurniturePickerCollapse(String itemId)
    {
        String metricName = "FurniturePickerCollapse";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Differs from the collapse event only in its name, so the two can be counted apart.
     */
    public void logViewerFurniturePickerClose(String itemId)
    {
        String metricName = "FurniturePickerClose";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Takes no item, so it goes straight to logMetric and the event carries no attribute map.
     */
    public void logViewerLandscapeToPortraitFirstTime()
    {
        String metricName = "LandscapeToPortraitFirstTime";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Counterpart of the landscape-to-portrait event. Nothing here remembers earlier calls, so
     * logging it only once is up to the caller.
     */
    public void logViewerPortraitToLandscapeFirstTime()
    {
        String metricName = "PortraitToLandscapeFirstTime";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }

    /**
     * Logged every time it is called; the message itself is shown elsewhere.
     */
    public void logViewerExcessiveMotionMessageTriggered( String itemId )
    {
        String metricName = "ExcessiveMotionMessageTriggered";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Logged on every call, unlike the FirstTime variant below, which is a separate event name.
     */
    public void logViewerInsufficientFeaturesMessageTriggered( String itemId )
    {
        String metricName = "InsufficientFeaturesMessageTriggered";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }


    /**
     * Nothing in this class remembers earlier calls, so keeping this to a single event is up to
     * the caller.
     */
    public void logViewerInsufficientFeaturesEventTriggeredFirstTime( String itemId )
    {
        String metricName = "InsufficientFeaturesEventTriggeredFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Closes the viewing timer opened by logViewerASINViewingStartedWithTimers. The key is a fixed
     * string, not one per ASIN, so every item shares that single timer. Example: started at 10,000
     * ms and ended at 12,500 ms, it reports 2,500.
     */
    public void logViewerASINViewingEndedWithTimers( String asin )
    {
        String metricName = "ASINViewingEnded";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        // The count event goes out first; the timer is reported after it, under its own name and
        // an empty group.
        logMetricWithArgs(metricName, metricGroup, args, "");

        // With no helper, both the event and the timer are skipped, because logMetricWithArgs
        // returns early on the same condition.
        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        // The start time is read at this moment and subtracted from the current time inside
        // logTimerMetric.
        logTimerMetric("ViewerASINViewedTime", this.mA9VSMetricsHelper.GetStartTime("ViewerASINViewedTime"));

    }
    /**
     * Must be called before logViewerASINViewingEndedWithTimers, because that method reads the
     * start time this call records under "ViewerASINViewedTime".
     */
    public void logViewerASINViewingStartedWithTimers( String asin )
    {
        String metricName = "ASINViewingStarted";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        // The event is logged before the timer starts, so the timer does not include the time
        // spent logging this event.
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        this.mA9VSMetricsHelper.StartTimer("ViewerASINViewedTime");
    }
    /**
     * The event name has renderAttribution appended through String.format. Example: "Fast" gives
     * "ASINExtractionEndedFast", while a null attribution is formatted as
     * "ASINExtractionEndednull". Two timers are then reported: one overall, and one whose name
     * also carries the attribution.
     */
    public void logViewerASINExtractionEndedWithTimers( String renderAttribution, String asin )
    {
        String metricName = String.format("ASINExtractionEnded%s", renderAttribution);
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        // The overall extraction time, measured from the StartTimer call in
        // logViewerASINExtractionStartedWithTimers.
        logTimerMetric("ViewerASINExtractTime", this.mA9VSMetricsHelper.GetStartTime("ViewerASINExtractTime"));
        // The reported name has the attribution substituted in, but the start time is looked up
        // with the exact key string that logViewerASINExtractionStartedWithTimers passes to
        // StartTimer. The two key strings must stay identical, or the lookup will not find that
        // start.
        logTimerMetric(String.format("ViewerASINExtractTime%s", renderAttribution), this.mA9VSMetricsHelper.GetStartTime("ViewerASINExtractTime%s"));



    }
    /**
     * Takes no attribution, because the attribution is only applied to names when extraction ends.
     * Both timers start here at the same moment.
     */
    public void logViewerASINExtractionStartedWithTimers( String asin )
    {
        String metricName = "ASINExtractionStarted";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        // The overall timer, paired with the first logTimerMetric call in the Ended method.
        this.mA9VSMetricsHelper.StartTimer("ViewerASINExtractTime");
        // This key is the literal string that the Ended method reads back with GetStartTime.
        this.mA9VSMetricsHelper.StartTimer("ViewerASINExtractTime%s");
    }
    /**
     * Mirrors the extraction pair: the attribution is appended to the event name, and two download
     * timers are reported. Takes renderAttribution first and asin second, the reverse of
     * logViewerASINPlacedFirstTime.
     */
    public void logViewerASINDownloadEndedWithTimers( String renderAttribution, String asin )
    {
        String metricName = String.format("ASINDownloadEnded%s", renderAttribution);
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        // Elapsed time since logViewerASINDownloadStartedWithTimers started the overall download
        // timer.
        logTimerMetric("ViewerASINDownloadTime", this.mA9VSMetricsHelper.GetStartTime("ViewerASINDownloadTime"));
        // The start is read with the unformatted key from the Started method, while the reported
        // name carries the attribution.
        logTimerMetric(String.format("ViewerASINDownloadTime%s", renderAttribution), this.mA9VSMetricsHelper.GetStartTime("ViewerASINDownloadTime%s"));
    }

    /**
     * Has to run before logViewerASINDownloadEndedWithTimers, or that method finds no matching
     * start for either download key.
     */
    public void logViewerASINDownloadStartedWithTimers( String asin )
    {
        String metricName = "ASINDownloadStarted";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        this.mA9VSMetricsHelper.StartTimer("ViewerASINDownloadTime");
        // Started together with the overall download timer so that both measure the same interval.
        this.mA9VSMetricsHelper.StartTimer("ViewerASINDownloadTime%s");
    }

    /**
     * Logs a tap on a detected plane, with an optional ASIN and no refmarker.
     */
    public void logViewerPlaneTapped( String itemId )
    {
        String metricName = "PlaneTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logged on every call; whether it is the first detection is decided by the caller.
     */
    public void logViewerPlaneDetectedFirstTime( String itemId )
    {
        String metricName = "PlaneDetectedFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * One event per call, with the ASIN attached only when it is non-null.
     */
    public void logViewerTapToPlaceShownFirstTime( String itemId )
    {
        String metricName = "TapToPlaceShownFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Each of the two attributes is added on its own, so any subset can be sent; if both are null
     * the event takes the no-map path. The parameter order is asin then renderAttribution.
     */
    public void logViewerASINPlacedFirstTime( String asin , String renderAttribution )
    {
        String metricName = "ASINPlacedFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        if (renderAttribution != null) {
            args.put("mshop_renderAttribution", renderAttribution);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Same two optional attributes as the placement event; the attribution goes in an attribute
     * here, not in the event name.
     */
    public void logViewerASINRenderedFirstTime( String asin , String renderAttribution )
    {
        String metricName = "ASINRenderedFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        if (renderAttribution != null) {
            args.put("mshop_renderAttribution", renderAttribution);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The non-first-time form of the rendered event, with the same attributes.
     */
    public void logViewerASINRendered( String asin , String renderAttribution )
    {
        String metricName = "ASINRendered";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (asin != null) {
            args.put("mshop_ASIN", asin);
        }
        if (renderAttribution != null) {
            args.put("mshop_renderAttribution", renderAttribution);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a drag of the live model, with an optional ASIN.
     */
    public void logViewerASINLiveDragged( String itemId )
    {
        String metricName = "ASINLiveDragged";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Rotation counterpart of the live-drag event, with the same single optional attribute.
     */
    public void logViewerASINLiveRotate( String itemId )
    {
        String metricName = "ASINLiveRotate";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the model-load error was shown; it carries no error detail, only the ASIN.
     */
    public void logViewerFailureToLoadModelErrorDisplayed( String itemId )
    {
        String metricName = "FailureToLoadModelErrorDisplayed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the network error was shown, in the same shape as the model-load error.
     */
    public void logViewerNetworkErrorDisplayed( String itemId )
    {
        String metricName = "NetworkErrorDisplayed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The source is built into the event name, so each source becomes a separate metric. Example:
     * "Sheet" gives "DetailsSelectedFromSheet"; a null source gives "DetailsSelectedFromnull".
     */
    public void logViewerDetailsSelectedFrom( String itemId, String Source )
    {
        String metricName = String.format("DetailsSelectedFrom%s", Source );
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The no-argument overload. The two-string overload below builds its name as "CloseSelected"
     * plus its second argument instead.
     */
    public void logViewerCloseSelected()
    {
        String metricName = "CloseSelected";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * No attributes, so the event goes through logMetric.
     */
    public void logViewerBackSelected()
    {
        String metricName = "BackSelected";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Carries no ASIN, unlike the expand, collapse and peek sheet events further down.
     */
    public void logViewerBrowseSheetDisplayed()
    {
        String metricName = "BrowseSheetDisplayed";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Logged on every trigger; the FirstTime variant is a separate event name.
     */
    public void logViewerLowLightTriggered( String itemId )
    {
        String metricName = "LowLightTriggered";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Nothing here remembers earlier calls, so sending this only once is up to the caller.
     */
    public void logViewerLowLightTriggeredFirstTime( String itemId )
    {
        String metricName = "LowLightTriggeredFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the COUPP panel was shown, with an optional ASIN.
     */
    public void logViewerCOUPPPanelShown( String itemId )
    {
        String metricName = "COUPPPanelShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Same attribute as the shown event, under a distinct name for acceptance.
     */
    public void logViewerCOUPPPanelShownAccepted( String itemId )
    {
        String metricName = "COUPPPanelShownAccepted";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * No item context; logged through logMetric with no map.
     */
    public void logViewerCameraPermissionAuthorized()
    {
        String metricName = "CameraPermissionAuthorized";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Denial counterpart of the authorized event, with the same no-attribute path.
     */
    public void logViewerCameraPermissionDenied()
    {
        String metricName = "CameraPermissionDenied";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Paired with the NotFirstDisplayed event; which one to send is chosen by the caller.
     */
    public void logViewerCameraPermissionFirstDisplayed()
    {
        String metricName = "CameraPermissionFirstDisplayed";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * The caller picks this name in place of the FirstDisplayed one.
     */
    public void logViewerCameraPermissionNotFirstDisplayed()
    {
        String metricName = "CameraPermissionNotFirstDisplayed";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Logs that the link was shown, with an optional ASIN.
     */
    public void logViewerLinkDisplayed( String itemId )
    {
        String metricName = "LinkDisplayed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The only method here that passes a caller-supplied refmarker. A non-empty one is set on the
     * event through setDeeplinkRefmarker, while null or empty is ignored. The launch source goes
     * into the name, for example "Search" gives "ARViewLaunchedFromSearch".
     */
    public void logViewerARViewLaunchedFrom( String itemId , String queryIdsStr, String source, String refmarker)
    {
        String metricName = String.format("ARViewLaunchedFrom%s", source);
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        if (queryIdsStr != null) {
            // The query ids arrive already joined into one string and are sent unchanged.
            args.put("mshop_queryIds", queryIdsStr);
        }
        logMetricWithArgs(metricName, metricGroup, args, refmarker);
    }
    /**
     * The average is passed in as a string and sent under "mshop_entity_value", the same key
     * logCppMetric uses for latency values; no ASIN is attached.
     */
    public void logViewerDeviceTiltAvg( String deviceTiltAvg)
    {
        String metricName = "DeviceTiltAvg";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (deviceTiltAvg != null) {
            args.put("mshop_entity_value", deviceTiltAvg);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Same key and shape as the tilt average, under a different event name.
     */
    public void logViewerAmbientLightIntensityAvg( String ambientLightIntensityAvg)
    {
        String metricName = "AmbientLightIntensityAvg";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (ambientLightIntensityAvg != null) {
            args.put("mshop_entity_value", ambientLightIntensityAvg);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the session start and then starts the "TimeToDetectFeaturePoints" timer in the shared
     * helper.
     */
    public void logViewerARSessionStartWithTimers( String itemId )
    {
        String metricName = "ARSessionStart";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
        // If the helper is missing, the timer is not started, and the event above was already
        // skipped by logMetricWithArgs.
        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        this.mA9VSMetricsHelper.StartTimer("TimeToDetectFeaturePoints");

    }
    /**
     * Logs only an event; unlike the start method, it neither reads nor reports any timer.
     */
    public void logViewerARSessionEnd( String itemId )
    {
        String metricName = "ARSessionEnd";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * No attributes, so the event goes through logMetric.
     */
    public void logViewerARCoreInstallPromptShown()
    {
        String metricName = "ARCoreInstallPromptShown";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * One of several guidance events that share the single optional ASIN attribute.
     */
    public void logViewerGuidanceScanFloorShown( String itemId )
    {
        String metricName = "GuidanceScanFloorShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the loading notification was shown for an item.
     */
    public void logViewerNotificationLoadingProductShown( String itemId )
    {
        String metricName = "NotificationLoadingProductShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the wall-alignment guidance was shown; the continue press is logged separately by
     * logViewerGuidanceAlignAnchorToWallContinuePressed.
     */
    public void logViewerGuidanceAlignAnchorToWallShown( String itemId )
    {
        String metricName = "GuidanceAlignAnchorToWallShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the TV-on-wall positioning guidance was shown, with an optional ASIN.
     */
    public void logViewerGuidancePositionTVOnWallShown( String itemId )
    {
        String metricName = "GuidancePositionTVOnWallShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Paired with the ContinueSelected event that follows.
     */
    public void logViewerGuidanceDragRotateShown( String itemId )
    {
        String metricName = "GuidanceDragRotateShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the continue choice on the drag-and-rotate guidance.
     */
    public void logViewerGuidanceDragRotateShownContinueSelected( String itemId )
    {
        String metricName = "GuidanceDragRotateShownContinueSelected";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the rescan modal was shown; the OK and Cancel choices are logged as separate
     * events.
     */
    public void logViewerModalRescanShown( String itemId )
    {
        String metricName = "ModalRescanShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the OK choice on the rescan modal.
     */
    public void logViewerModalRescanOk( String itemId )
    {
        String metricName = "ModalRescanOk";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the Cancel choice on the rescan modal.
     */
    public void logViewerModalRescanCancel( String itemId )
    {
        String metricName = "ModalRescanCancel";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the exit modal was shown; its two outcomes follow as separate events.
     */
    public void logViewerModalExitShown( String itemId )
    {
        String metricName = "ModalExitShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the OK choice on the exit modal.
     */
    public void logViewerModalExitOk( String itemId )
    {
        String metricName = "ModalExitOk";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the Cancel choice on the exit modal.
     */
    public void logViewerModalExitCancel( String itemId )
    {
        String metricName = "ModalExitCancel";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the general error was shown, with no error detail, only the ASIN.
     */
    public void logViewerGeneralErrorDisplayed( String itemId )
    {
        String metricName = "GeneralErrorDisplayed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Distinct from ASINLiveDragged; whether this is the first drag is decided by the caller.
     */
    public void logViewerASINLiveDraggedFirstTime( String itemId )
    {
        String metricName = "ASINLiveDraggedFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * First-time form of the live-rotate event, left to the caller to send once.
     */
    public void logViewerASINLiveRotateFirstTime( String itemId )
    {
        String metricName = "ASINLiveRotateFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Anchor counterpart of the first-time ASIN drag.
     */
    public void logViewerAnchorLiveDraggedFirstTime( String itemId )
    {
        String metricName = "AnchorLiveDraggedFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Anchor counterpart of the first-time ASIN rotate.
     */
    public void logViewerAnchorLiveRotateFirstTime( String itemId )
    {
        String metricName = "AnchorLiveRotateFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The second argument, named asin, goes into the event name, while the first goes under
     * "mshop_ASIN". Example: ("item1", "Menu") logs "CloseSelectedMenu" with mshop_ASIN=item1.
     */
    public void logViewerCloseSelected( String itemId , String asin )
    {
        String metricName = String.format("CloseSelected%s", asin);
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the continue press on the wall-alignment guidance.
     */
    public void logViewerGuidanceAlignAnchorToWallContinuePressed( String itemId )
    {
        String metricName = "GuidanceAlignAnchorToWallContinuePressed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that no complement is available for the item.
     */
    public void logViewerRoomDecoratorComplementNotAvailable( String itemId )
    {
        String metricName = "RoomDecoratorComplementNotAvailable";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that a complement is available for the item.
     */
    public void logViewerRoomDecoratorComplementAvailable( String itemId )
    {
        String metricName = "RoomDecoratorComplementAvailable";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * The sheet count arrives as a string and is sent as is under "mshop_complementarySheetCount".
     */
    public void logViewerRoomDecoratorComplementAddSheetOpen( String itemId , String complementarySheetCount )
    {
        String metricName = "RoomDecoratorComplementAddSheetOpen";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        if (complementarySheetCount != null) {
            args.put("mshop_complementarySheetCount", complementarySheetCount);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Up to three independent attributes; the close mode is a free-form string passed through
     * unchanged.
     */
    public void logViewerRoomDecoratorComplementAddSheetClose( String itemId , String complementarySheetCount , String complementarySheetCloseMode )
    {
        String metricName = "RoomDecoratorComplementAddSheetClose";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        if (complementarySheetCount != null) {
            args.put("mshop_complementarySheetCount", complementarySheetCount);
        }
        if (complementarySheetCloseMode != null) {
            args.put("mshop_complementarySheetCloseMode", complementarySheetCloseMode);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Carries no ASIN at all, only the two counts. If both are null, the event is logged with no
     * map.
     */
    public void logViewerRoomDecoratorComplementAddSheetScrolled( String numberOfASINsViewed , String numberOfASINs )
    {
        String metricName = "RoomDecoratorComplementAddSheetScrolled";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (numberOfASINsViewed != null) {
            args.put("mshop_numberOfASINsViewed", numberOfASINsViewed);
        }
        if (numberOfASINs != null) {
            args.put("mshop_numberOfASINs", numberOfASINs);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the selection of an item in the add sheet.
     */
    public void logViewerRoomDecoratorComplementAddSheetSelected( String itemId )
    {
        String metricName = "RoomDecoratorComplementAddSheetSelected";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the deletion of a complement model.
     */
    public void logViewerRoomDecoratorComplementModelDeleted( String itemId )
    {
        String metricName = "RoomDecoratorComplementModelDeleted";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the selection of delete on the anchor model.
     */
    public void logViewerRoomDecoratorAnchorModelDeleteSelected( String itemId )
    {
        String metricName = "RoomDecoratorAnchorModelDeleteSelected";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a press of save-3D-room during room capture.
     */
    public void logViewerDYRRoomCaptureSave3DRoomPressed( String itemId )
    {
        String metricName = "DYRRoomCaptureSave3DRoomPressed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a press of cancel during room capture.
     */
    public void logViewerDYRRoomCaptureCancelPressed( String itemId )
    {
        String metricName = "DYRRoomCaptureCancelPressed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a press of the save-my-room button; the shown event follows.
     */
    public void logViewerDYRSaveMyRoomButtonPressed( String itemId )
    {
        String metricName = "DYRSaveMyRoomButtonPressed";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the save-my-room button was shown.
     */
    public void logViewerDYRSaveMyRoomButtonShown( String itemId )
    {
        String metricName = "DYRSaveMyRoomButtonShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the user's add-to-cart choice; success and failure are separate events.
     */
    public void logViewerAddToCartSelected( String itemId )
    {
        String metricName = "AddToCartSelected";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a successful add to cart for the item.
     */
    public void logViewerAddToCartSuccess( String itemId )
    {
        String metricName = "AddToCartSuccess";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a failed add to cart; no failure reason is attached.
     */
    public void logViewerAddToCartFailure( String itemId )
    {
        String metricName = "AddToCartFailure";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs that the rotate-to-landscape prompt was shown.
     */
    public void logViewerDYRRotateToLandscapeShown( String itemId ) {
        String metricName = "DYRRotateToLandscapeShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs an actual rotation to landscape.
     */
    public void logViewerDYRDeviceRotatedToLandscape( String itemId )
    {
        String metricName = "DYRDeviceRotatedToLandscape";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a rotation back to portrait.
     */
    public void logViewerDYRDeviceRotatedToPortrait( String itemId )
    {
        String metricName = "DYRDeviceRotatedToPortrait";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * No attributes, and no timer is started, unlike the lip-segmentation download start.
     */
    public void logViewerFloorSegmentationMLDownloadStart()
    {
        String metricName = "FloorSegmentationMLDownloadStart";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Sends only a count; no duration is reported for this download.
     */
    public void logViewerFloorSegmentationMLDownloadCompleted()
    {
        String metricName = "FloorSegmentationMLDownloadCompleted";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Logs the first visualization with no item context.
     */
    public void logViewerFloorSegmentationMLVisualizationFirstTime()
    {
        String metricName = "FloorSegmentationMLVisualizationFirstTime";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Up to five optional attributes. The parent ASIN goes under "mshop_ASIN" and the chosen one
     * under "mshop_ASINSelected", so the two stay apart; position and request id are strings the
     * caller formats.
     */
    public void logViewerVariantTapped( String parentASIN, String dimensionName, String dimensionItemPosition, String ASINSelected, String pisaRequestID)
    {
        String metricName = "VariantTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (dimensionName != null) {
            args.put("mshop_dimensionName", dimensionName);
        }
        if (dimensionItemPosition != null) {
            args.put("mshop_dimensionItemPosition", dimensionItemPosition);
        }
        if (ASINSelected != null) {
            args.put("mshop_ASINSelected", ASINSelected);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a face detection, with an optional ASIN.
     */
    public void logViewerFaceDetected(String itemId)
    {
        String metricName = "FaceDetected";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Logs a tap on details, with an optional ASIN.
     */
    public void logViewerDetailsTapped( String itemId )
    {
        String metricName = "DetailsTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Sheet-state event with an ASIN, unlike BrowseSheetDisplayed.
     */
    public void logViewerBrowseSheetExpand( String itemId )
    {
        String metricName = "BrowseSheetExpand";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the browse sheet collapsing, with an optional ASIN.
     */
    public void logViewerBrowseSheetCollapse( String itemId )
    {
        String metricName = "BrowseSheetCollapse";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs the browse sheet peeking, with an optional ASIN.
     */
    public void logViewerBrowseSheetPeek( String itemId )
    {
        String metricName = "BrowseSheetPeek";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (itemId != null) {
            args.put("mshop_ASIN", itemId);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Keyed by model identifier under "mshop_ModelIdentifier" rather than by ASIN.
     */
    public void logViewerFaceModelTapped(String modelIdentifier)
    {
        String metricName = "FaceModelTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (modelIdentifier != null) {
            args.put("mshop_ModelIdentifier", modelIdentifier);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * No attributes, so the event goes through logMetric.
     */
    public void logViewerFaceModelScrolled()
    {
        String metricName = "FaceModelScrolled";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * Logs a camera request from the face-model screen, with no attributes.
     */
    public void logViewerFaceModelCameraRequested()
    {
        String metricName = "FaceModelCameraRequested";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }
    /**
     * The status string is sent unchanged under "mshop_DownloadStatus"; a null status leaves the
     * event with no map.
     */
    public void logViewerFaceModelDefinitionDownload(String downloadStatus)
    {
        String metricName = "FaceModelDefinitionDownload";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (downloadStatus != null) {
            args.put("mshop_DownloadStatus", downloadStatus);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }
    /**
     * Logs a face-button tap, with no attributes.
     */
    public void logViewerFaceButtonTapped()
    {
        String metricName = "FaceButtonTapped";
        String metricGroup = "Viewer";
        logMetric(metricName, metricGroup);
    }

    /**
     * The download time is measured by the caller and sent as a string attribute, not through the
     * helper's timers or logTimerMetric.
     */
    public void logViewerFacePickerModelDownload(String modelIdentifier, String modelDownloadTime, String downloadStatus){

        String metricName = "FacePickerModelDownload";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (modelIdentifier != null) {
            args.put("mshop_ModelIdentifier", modelIdentifier);
        }
        if (modelDownloadTime != null) {
            args.put("mshop_modelDownloadTime", modelDownloadTime);
        }
        if (downloadStatus != null) {
            args.put("mshop_DownloadStatus", downloadStatus);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

    }

    /**
     * Three independent optional attributes, including the exit action as a free-form string.
     */
    public void logViewerFacePickerExit(String parentASIN, String modelIdentifier, String exitAction){

        String metricName = "FacePickerExit";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (modelIdentifier != null) {
            args.put("mshop_ModelIdentifier", modelIdentifier);
        }
        if (exitAction != null) {
            args.put("mshop_exitAction", exitAction);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

    }

    /**
     * The slider value is sent as a string under "mshop_Value".
     */
    public void logViewerIntensitySliderTapped(String parentASIN, String value){

        String metricName = "IntensitySliderTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (value != null) {
            args.put("mshop_Value", value);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

    }

    /**
     * The count is a caller-formatted string under "mshop_count", the same key the
     * equivalent-availability event uses.
     */
    public void logViewerVariantAvailable( String parentASIN, String dimensionName, String count, String pisaRequestID)
    {
        String metricName = "VariantAvailable";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (dimensionName != null) {
            args.put("mshop_dimensionName", dimensionName);
        }
        if (count != null) {
            args.put("mshop_count", count);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Two optional attributes only, with no request id, unlike the other variant events.
     */
    public void logViewerVariantChanged( String parentASIN, String dimensionName )
    {
        String metricName = "VariantChanged";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (dimensionName != null) {
            args.put("mshop_dimensionName", dimensionName);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * The dimension index goes under "mshop_dimensionIndex", separate from the position key used
     * by the tap event.
     */
    public void logViewerVariantShown( String parentASIN, String dimensionName, String dimensionIndex, String pisaRequestID)
    {
        String metricName = "VariantShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (dimensionName != null) {
            args.put("mshop_dimensionName", dimensionName);
        }
        if (dimensionIndex != null) {
            args.put("mshop_dimensionIndex", dimensionIndex);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Reports how far the variant row was scrolled against its total, both as strings.
     */
    public void logViewerVariantHorizontalScrolled( String parentASIN, String dimensionName, String maxItemPositionScrolled, String numberOfASINs, String pisaRequestID)
    {
        String metricName = "VariantHorizontalScrolled";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (dimensionName != null) {
            args.put("mshop_dimensionName", dimensionName);
        }
        if (maxItemPositionScrolled != null) {
            args.put("mshop_maxItemPositionScrolled", maxItemPositionScrolled);
        }
        if (numberOfASINs != null) {
            args.put("mshop_numberOfASINs", numberOfASINs);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Carries the page request number so that events from different pages of results can be told
     * apart.
     */
    public void logViewerEquivalentAvailable( String parentASIN, String count, String pageRequestNumber, String pisaRequestID)
    {
        String metricName = "EquivalentAvailable";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (count != null) {
            args.put("mshop_count", count);
        }
        if (pageRequestNumber != null) {
            args.put("mshop_pageRequestNumber", pageRequestNumber);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Like VariantTapped, the parent and selected ASINs go under separate keys.
     */
    public void logViewerEquivalentTapped( String parentASIN, String itemPosition, String ASINSelected, String pageRequestNumber, String pisaRequestID)
    {
        String metricName = "EquivalentTapped";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (itemPosition != null) {
            args.put("mshop_itemPosition", itemPosition);
        }
        if (ASINSelected != null) {
            args.put("mshop_ASINSelected", ASINSelected);
        }
        if (pageRequestNumber != null) {
            args.put("mshop_pageRequestNumber", pageRequestNumber);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Logs that equivalents were shown, with only the parent ASIN.
     */
    public void logViewerEquivalentShown( String parentASIN )
    {
        String metricName = "EquivalentShown";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Same scroll attributes as the variant scroll event, minus the dimension name.
     */
    public void logViewerEquivalentHorizontalScrolled( String parentASIN, String maxItemPositionScrolled, String numberOfASINs, String pisaRequestID)
    {
        String metricName = "EquivalentHorizontalScrolled";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (parentASIN != null) {
            args.put("mshop_ASIN", parentASIN);
        }
        if (maxItemPositionScrolled != null) {
            args.put("mshop_maxItemPositionScrolled", maxItemPositionScrolled);
        }
        if (numberOfASINs != null) {
            args.put("mshop_numberOfASINs", numberOfASINs);
        }
        if (pisaRequestID != null) {
            args.put("mshop_PISARequestID", pisaRequestID);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * The id is sent under "mshop_ASIN". After the event, the "LipSegmentationModelDownloadTime"
     * timer is started for the Complete method to read.
     */
    public void logViewerLipSegmentationMLDownloadStartWithTimers(String id){
        String metricName = "LipSegmentationMLDownloadStart";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (id != null) {
            args.put("mshop_ASIN", id);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
        // With no helper, the timer is not started and the event was already skipped.
        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        this.mA9VSMetricsHelper.StartTimer("LipSegmentationModelDownloadTime");


    }

    /**
     * Reports the timer started by the Start method whatever the status value is, so a failed
     * download is timed too.
     */
    public void logViewerLipSegmentationMLDownloadCompleteWithTimers(String id, String status){
        String metricName = "LipSegmentationMLDownloadComplete";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (id != null) {
            args.put("mshop_ASIN", id);
        }
        if (status != null) {
            args.put("mshop_status", status);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");

        if (this.mA9VSMetricsHelper == null) { return; } // just in case
        // Elapsed time since the Start method; calling this without a preceding Start reads
        // whatever start the helper holds for that key.
        logTimerMetric("LipSegmentationModelDownloadTime", this.mA9VSMetricsHelper.GetStartTime("LipSegmentationModelDownloadTime"));
    }

    /**
     * Logs the first visualization; the id goes under "mshop_ASIN".
     */
    public void logViewerLipSegmentationMLVisualizationFirstTime(String id){
        String metricName = "LipSegmentationMLVisualizationFirstTime";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (id != null) {
            args.put("mshop_ASIN", id);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Logs a fallback to ARCore; the id goes under "mshop_ASIN".
     */
    public void logViewerLipSegmentationARCoreFallback(String id){
        String metricName = "LipSegmentationARCoreFallback";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (id != null) {
            args.put("mshop_ASIN", id);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Name and treatment are sent as two independent optional attributes.
     */
    public void logViewerARViewWeblabTrigger(String weblabName, String weblabTreatment){
        String metricName = "ARViewWeblabTrigger";
        String metricGroup = "Viewer";
        Map<String, String> args = new HashMap<>();
        if (weblabName != null) {
            args.put("mshop_weblabName", weblabName);
        }
        if (weblabTreatment != null) {
            args.put("mshop_weblabTreatment", weblabTreatment);
        }
        logMetricWithArgs(metricName, metricGroup, args, "");
    }

    /**
     * Turns two native maps into separate events, one per entry. Each key becomes the event name
     * and modelIdentifier becomes the group in place of "Viewer". Counts go under
     * "mshop_entity_count" and latencies under "mshop_entity_value". Example: {"Frames": 3} logs
     * event "Frames" with mshop_entity_count="3". Empty maps log nothing.
     */
    public void logCppMetric( MapOfStringToUInt cppCountMetrics, MapOfStringToDouble cppLatencyMetrics, String modelIdentifier)
    {
        // The native map is read by index through this key vector, not by iterating the map
        // itself.
        VectorOfString keysIntMap = MapOfStringToUInt.getKeysForIntMap(cppCountMetrics);

        // The loop is bounded by the map's size and indexes the key vector, so the vector must
        // hold at least that many keys.
        for (int i = 0; i < cppCountMetrics.size(); i++) {
            String inputKey = keysIntMap.get(i);
            // The count comes back as a long and is turned into its decimal string, for example 42
            // gives "42".
            long entityCount = cppCountMetrics.get(inputKey);
            String entityCountString = Long.toString(entityCount);

            // A fresh map per entry, so one entry's attribute never leaks into the next event.
            Map<String, String> args = new HashMap<>();
            args.put("mshop_entity_count", entityCountString);
            // No refmarker is attached; the attribute map is never empty, so the with-arguments
            // overload is always used.
            logMetricWithArgs(inputKey, modelIdentifier, args, "");
        }

        // Keys for the latency map are fetched separately from the count keys, so the two maps may
        // hold different names.
        VectorOfString keysDoubleMap = MapOfStringToDouble.getKeysForDoubleMap(cppLatencyMetrics);

        for (int i = 0; i < cppLatencyMetrics.size(); i++) {
            String inputKey = keysDoubleMap.get(i);
            // Double.toString is used, so 12.5 gives "12.5" and a whole value such as 3.0 gives
            // "3.0".
            double entityValue = cppLatencyMetrics.get(inputKey);
            String entityValueString = Double.toString(entityValue);

            Map<String, String> args = new HashMap<>();
            args.put("mshop_entity_value", entityValueString);
            // Shares the per-entry event shape of the count loop above, differing only in the
            // attribute key.
            logMetricWithArgs(inputKey, modelIdentifier, args, "");
        }
    }

    /**
     * Builds the event with false as the third argument, like logMetricWithArgs, and logs it with
     * no attribute map.
     */
    protected void logMetric(String metricName, String metricGroup) {
        A9VSMetricEvent metric = this.mA9VSMetricsHelper.getA9VSMetricEvent(metricName, metricGroup, false);
        this.mA9VSMetricsHelper.logMetric(metric);
    }

    /**
     * Passes true as the third argument and an empty group; the elapsed time is computed here in
     * milliseconds, as a double.
     */
    protected void logTimerMetric(String metricName, double startTime) {
        A9VSMetricEvent metric = this.mA9VSMetricsHelper.getA9VSMetricEvent(metricName, "", true);
        // Example: a start time of 1,000 and a current time of 1,450 give 450; the start must come
        // from the same millisecond clock.
        this.mA9VSMetricsHelper.logTimerMetricToPMET(metric, System.currentTimeMillis() - startTime);
    }

    /**
     * The shared sink for almost every event above; callers pass "" for the refmarker when there
     * is none.
     */
    protected void logMetricWithArgs(String metricName, String metricGroup, Map<String, String> args, String refmarker) {
        if (this.mA9VSMetricsHelper == null) { return; } // just in case

        A9VSMetricEvent metric = this.mA9VSMetricsHelper.getA9VSMetricEvent(metricName, metricGroup, false);
        // Null and empty both count as empty here, so only a real refmarker is attached.
        if(!TextUtils.isEmpty(refmarker)){
            metric.setDeeplinkRefmarker(refmarker);
        }
        // An empty map takes the overload without arguments, so callers may always pass a map even
        // when every optional value was null.
        if (null == args || args.size() <= 0) {
            this.mA9VSMetricsHelper.logMetric(metric);
        } else {
            this.mA9VSMetricsHelper.logMetric(metric, args);
        }
    }
}
