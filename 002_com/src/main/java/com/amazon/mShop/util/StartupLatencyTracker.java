package com.amazon.mShop.util;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * It's an utility that helps tracking down the life cycle of the main flow for
 * getting the whole application's coldStartUp.
 */
public final class StartupLatencyTracker {

    //////////////////////////////////////////////////////////////////////////
    /**
     * Whether we enable the Latency measurement.
     */
    private static boolean sLatencyRunFlag = false;

    /**
     * This maps includes all milestone of the latency life cycle we want to track to.
     */
    private static Map<String, LatencyData> TIME_MAP = new HashMap<String, LatencyData>();
    /**
     * The base point for all the other points and this point should always le before any other startPoints.
     * All time points will be relative to this time point.
     */
    private static long BASE_POINT_TIME = -1;

    private static final String TAG = StartupLatencyTracker.class.getSimpleName();

    /**
     * Measure latency up until the time the GatewayActivity is in ONCREATE, ONSTART, ONRESUME.
     */
    private enum LatencyMeasureEnd{GATEWAY_ON_CREATE, GATEWAY_ON_START, GATEWAY_ON_RESUME}

    /**
     * The GatewayActivity stage at which the whole startup latency range ends.
     */
    private static final LatencyMeasureEnd LATENCY_MEASURE_END = LatencyMeasureEnd.GATEWAY_ON_RESUME;



    private static long sPerfLogStartTime = 0;
    private static boolean sIsPerfLogEnabled = false;

    /**
     * Enables tracking in debug builds and records the first time point, which becomes the base point
     * of the time line.
     * @param startPointName point that doesn't have a earlier time point.
     * @param startTime the recorded time of that point.
     */
    public static void initWithFirstTimePoint(String startPointName,
                                              long    startTime){
        // The flag is recomputed on every call. When it is false, nothing is recorded and every
        // later addTimePoint call is ignored.
        sLatencyRunFlag = DebugSettings.DEBUG_ENABLED;
        if (sLatencyRunFlag) {
            TIME_MAP.put(startPointName, new LatencyData(startTime));
            // startTime must come from SystemClock.elapsedRealtime(), the clock addTimePoint uses,
            // or the printed offsets are meaningless.
            BASE_POINT_TIME = startTime;
        }
    }

    /**
     * Add a time point to the time map.
     * And each time point will have 2 timeStamps that represents different event. All time points are based on the same reference point so that they are comparable.
     * @param name name of the time point
     * @param bStartPoint whether this is a start or end point. 'true' denotes start, 'false' denotes end.
     */
    public static void addTimePoint(String name,
                                    boolean bStartPoint){
        if (sLatencyRunFlag) {
            long timePoint = SystemClock.elapsedRealtime();
            if (bStartPoint) {
                // A start point always overrides any previous value.
                TIME_MAP.put(name, new LatencyData(timePoint));
            } else if (TIME_MAP.containsKey(name)) {
                // An end with no earlier start is dropped. A repeated end overwrites the earlier
                // one.
                LatencyData latency = TIME_MAP.get(name);
                latency.endTime = timePoint;
            }
        }
    }

    /**
     * This prints at most once. Afterwards tracking stays off, and the map is empty until
     * initWithFirstTimePoint runs again.
     */
    public static void printWholeTimeLine() {
        if (sLatencyRunFlag) {
            if(ActivityUtils.isAppFirstStart()) {
                printLogs("This is a cold start(first launch after installation or clearing data)!",
                        "Cold Startup Latency");
            } else {
                printLogs("This is a cool start(not the first launch after installation or clearing data)!",
                        "Cool Startup Latency");
            }
            TIME_MAP.clear();
        }
        sLatencyRunFlag = false;
    }

    public static void setPerfLogEnabled(boolean isEnabled) {
        sIsPerfLogEnabled = isEnabled;
    }

    public static boolean isPerfLogEnabled() {
        return sIsPerfLogEnabled;
    }

    public static void savePerfLog(String name) {
        if (sIsPerfLogEnabled) {
            // The first perf log call sets the zero point. Every later line gives its milliseconds
            // since that call.
            if (sPerfLogStartTime == 0) {
                sPerfLogStartTime = SystemClock.elapsedRealtime();
            }
            long time = SystemClock.elapsedRealtime() - sPerfLogStartTime;
            // Each line has the form ",<ms>,<name>", which splits cleanly on commas.
            Log.d(TAG, "," + time + "," + name);
        }
    }

    /**
     * startTime must be an elapsedRealtime value. For example, with startTime 1000 and now 1250,
     * the name "X" becomes "X,250", which is then logged with the shared offset.
     */
    public static void savePerfLog(String name, long startTime) {
        if (sIsPerfLogEnabled) {
            long time = SystemClock.elapsedRealtime() - startTime;
            savePerfLog(name + "," + time);
        }
    }


    //////////////////////////////////////////////////////////////////////////

    /**
     * The POJO to hold all the time points data.
     */
    private static class LatencyData {
        /**
         * The end starts equal to the start, so a point that never gets an end prints a duration
         * of 0.
         */
        public LatencyData(long startPoint){
            startTime = startPoint;
            endTime = startPoint;
        }
        public long startTime;
        public long endTime;
    }

    private static void printLogs(String startTitle, String endingTitle) {

        Log.d(TAG, startTitle);
        printLog("AmazonApplication.onCreate()");
        printLog("initializePartners()");
        printLog("taskGetCookiesAndAccount()");
        printLog("taskGetFeatureState.run()");
        printLog("taskAppExtensionsIntialization.run()");
        printLog("taskGateway.run()");
        printLog("MShopWebGatewayActivity.onCreate()");
        printLog("MShopWebGatewayActivity.onStart()");
        printLog("MShopWebGatewayActivity.onResume()");

        // The overall range runs from the start of the application onCreate point to the end of
        // the chosen gateway stage.
        if (LATENCY_MEASURE_END == LatencyMeasureEnd.GATEWAY_ON_RESUME) {
            printLogRange(endingTitle, "AmazonApplication.onCreate()", "MShopWebGatewayActivity.onResume()");
        } else if (LATENCY_MEASURE_END == LatencyMeasureEnd.GATEWAY_ON_START) {
            printLogRange(endingTitle, "AmazonApplication.onCreate()","MShopWebGatewayActivity.onStart()");
        } else { //LatencyMeasureEnd.GATEWAY_ON_CREATE
            printLogRange(endingTitle, "AmazonApplication.onCreate()", "MShopWebGatewayActivity.onCreate()");
        }
    }

    /**
     * Print individual log for a certain point to Android logcat.
     * @param periodName name of that time point
     */
    private static void printLog(String periodName) {
        // The name must match the string passed to addTimePoint exactly. Points that were never
        // recorded are skipped silently.
        LatencyData latency = TIME_MAP.get(periodName);
        if (latency != null) {
            printLog(periodName, latency.startTime, latency.endTime);
        }
    }

    /**
     * Print the range between to specific points to Android logcat.
     * @param periodName The range name of the two points.
     * @param startPoint The range startPoint
     * @param endingPoint The range ending Point
     */
    private static void printLogRange(String periodName, String startPoint, String endingPoint) {
        LatencyData latencyStart = TIME_MAP.get(startPoint);
        LatencyData latencyEnd = TIME_MAP.get(endingPoint);
        // A range is printed only when both of its points were recorded.
        if (latencyStart != null && latencyEnd != null) {
            // Print log and date to logcat;
            printLog(periodName, latencyStart.startTime, latencyEnd.endTime);
        }
    }

    /**
     * Print a specific line of log, and the logs look like :
     * customPeriod start:1 end:2 duration:1
     * @param periodName Name of that period/time point.
     * @param startTime start time of the period.
     * @param endTime end time of the period.
     */
    private static void printLog(String periodName, long startTime, long endTime){

        StringBuilder log = new StringBuilder(periodName);
        // Values of 0 or less count as unset and print N/A. For example, with a base of 1000,
        // start 1200 and end 1500, the line shows start:200 end:500 duration:300.
        if(startTime > 0  && BASE_POINT_TIME > 0) {
            log.append(" start:").append(startTime - BASE_POINT_TIME);
        } else {
            log.append(" start:").append("N/A");
        }

        if(endTime > 0  && BASE_POINT_TIME > 0) {
            log.append(" end:").append(endTime - BASE_POINT_TIME);
        } else {
            log.append(" end:").append("N/A");
        }
        if (startTime > 0 && endTime > 0) {
            log.append(" duration:").append(endTime - startTime);
        } else {
            log.append(" duration:").append("N/A");
        }
        Log.d(TAG, log.toString());
    }

}
