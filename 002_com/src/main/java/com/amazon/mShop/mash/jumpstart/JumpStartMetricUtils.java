/*
 * Logs JumpStart counters by two routes. The static logCounterMetric methods add a count of 1 to a
 * DCM aggregated "TorriFenJumpStart" event, optionally tagged with a page type. The instance
 * method logCounter records a counter to Minerva on a background handler thread and reports
 * failures through recordErrorMetric and logToMLF. That handler exists only after the constructor
 * has run, so logCounter needs an instance, normally from getInstance. shouldMigrateToMinerva
 * reports whether a weblab treatment is "T2".
 */
package com.amazon.mShop.mash.jumpstart;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordCallback;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordStatus;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class JumpStartMetricUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static JumpStartMetricUtils INSTANCE;

    /**
     * Static but assigned in the constructor: each construction starts a new "BackgroundThread"
     * HandlerThread and replaces this handler with one on its looper.
     */
    private static Handler mBackgroundHandler;

    public JumpStartMetricUtils() {
        HandlerThread handlerThread = new HandlerThread("BackgroundThread");
        handlerThread.start();
        mBackgroundHandler = new Handler(handlerThread.getLooper());
    }

    public static JumpStartMetricUtils getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new JumpStartMetricUtils();
        }
        return INSTANCE;
    }

    static void logCounterMetric(String className, String functionName) {
        // For example, ("FragmentStateHandlerImpl", "goBack") logs the counter
        // "FragmentStateHandlerImpl-goBack".
        logCounterMetric(className + "-" + functionName);
    }

    /**
     * Every call adds a count of 1 to an aggregated "TorriFenJumpStart" event.
     */
    static void logCounterMetric(String name) {
        final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent = metricsDcmWrapper.createFlavorAggregatedMetricEvent("TorriFenJumpStart");
        metricEvent.addCounter(name, 1.0);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    static void logCounterMetricWithPageType(String name, String url) {
        // A null or empty URL is tagged "EmptyUrl" without consulting PageTypeHelper.
        String pageType = TextUtils.isEmpty(url) ? "EmptyUrl" : PageTypeHelper.getPageType(url);
        final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
        MetricEvent metricEvent = metricsDcmWrapper.createFlavorAggregatedMetricEvent("TorriFenJumpStart");
        metricEvent.addString("PageType", pageType);
        metricEvent.addCounter(name, 1.0);
        metricsDcmWrapper.logMetricEvent(metricEvent);
    }

    static boolean shouldMigrateToMinerva() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // "C" is the fallback treatment. The result is true only for "T2", and any other treatment
        // gives false.
        String treatment = weblabService.getTreatmentWithTrigger("MASH_ANDROID_590495", "C");
        return "T2".equals(treatment);
    }

    /**
     * Logs a counter metric to Minerva on a background thread.
     * All exceptions are caught and reported as error metrics.
     */
    void logCounter(final String metricName, final String schemaId) {
        // Creating and recording the Minerva event both happen on the background thread, so the
        // caller returns at once.
        mBackgroundHandler.post(() -> {
            try {
                final MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
                final MinervaWrapperMetricEvent metricEvent = minervaService.createMetricEvent("5fh385au", schemaId);
                metricEvent.addString("Platform", "Android");
                metricEvent.addDouble(metricName, 1.0);

                minervaService.recordMetricEvent(metricEvent, new MinervaWrapperMetricRecordCallback() {
                    @Override
                    public void onError(final MinervaWrapperMetricRecordStatus status, final MinervaWrapperMetricEvent event) {
                        // Report the failure status from the Minerva service as an error metric
                        recordErrorMetric(metricName, status.name());
                    }
                });
            } catch (Throwable e) {
                // Log Exception of Minerva to MLF
                logToMLF(metricName, e);
                // Record an error metric as well
                recordErrorMetric(metricName, "Exception");
            }
        });
    }

    /**
     * Records a separate event under another group and schema. It names the original group, the
     * dropped metric and the status. No callback is passed here, so a failure of this error metric
     * is not reported further.
     */
    static void recordErrorMetric(String metricName, String status) {
        final MinervaWrapperService minervaService = ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent metricEvent = minervaService.createMetricEvent("yjb6r0rg", "8e4l/2/04330400");
        metricEvent.addString("GroupID", "5fh385au");
        metricEvent.addString("MetricDropped", metricName);
        metricEvent.addString("Status", status);
        metricEvent.addString("Platform", "Android");
        metricEvent.addDouble("error_callback", 1.0);
        minervaService.recordMetricEvent(metricEvent);
    }

    // Log metric exception to MLF by reporting the actual Exception
    static void logToMLF(String metricName, Throwable e) {
        // The stack trace is flattened into a single string with Arrays.toString before being
        // logged at CRITICAL level.
        Map<String, String> metadata = new HashMap<>();
        metadata.put("GroupID", "5fh385au");
        metadata.put("GroupName", "JumpStart");
        metadata.put("MetricDropped", metricName);
        metadata.put("Status", "Exception");
        metadata.put("ExceptionName", e.getClass().getSimpleName());
        metadata.put("StackTrace", Arrays.toString(e.getStackTrace()));

        MASHLogger logger = MASHLogger.getInstance();
        logger.recordLog("JumpStart-minerva-exception", "MinervaErrorMetric", MLFLogger.MLFLogLevel.CRITICAL, metadata);
    }
}
