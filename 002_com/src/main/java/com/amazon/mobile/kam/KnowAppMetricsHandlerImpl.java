/*
 * Turns app start and crash events into metric events and sends each one to DCM, Minerva or both,
 * depending on a weblab treatment read once per instance. logMetricEvent sends START to
 * logStartMetrics, which logs a generic start event plus one for the start type. It sends CRASH to
 * logCrashMetricsFromSharedPreference, which replays crash records stored as parallel
 * comma-separated lists in a private preferences file and then clears that file. Every event goes
 * through logMetricEventWithMetricPublishers, which also builds a Minerva copy of a DCM event when
 * the treatment enables Minerva.
 */
package com.amazon.mobile.kam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.applicationinformation.StartType;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.crm.CrashRecoveryModule;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.kam.api.EventType;
import com.amazon.mobile.kam.api.KnowAppMetricsHandler;
import com.amazon.mobile.kam.event.BaseMetricEvent;
import com.amazon.mobile.kam.event.DcmMetricEvent;
import com.amazon.mobile.kam.publisher.DcmMetricPublisher;
import com.amazon.mobile.kam.publisher.MinervaMetricPublisher;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * KnowAppMetricsHandlerImpl is the event handler for start/crash metrics.
 * This class will take action on different events.
 */
@Keep
public class KnowAppMetricsHandlerImpl implements KnowAppMetricsHandler {
    /**
     * Only FIRST, UPGRADE and SUBSEQUENT are mapped; SUBSEQUENT is reported as a cool start.
     */
    private static final Map<StartType, EventType> START_TO_EVENT_MATRIX = ImmutableMap.<StartType, EventType>builder()
            .put(StartType.FIRST, EventType.FIRST_START)
            .put(StartType.UPGRADE, EventType.UPGRADE_START)
            .put(StartType.SUBSEQUENT, EventType.COOL_START)
            .build();
    /**
     * Gives the type-specific crash event for the start type stored with each cached crash,
     * alongside the generic CRASH event.
     */
    private static final Map<StartType, EventType> START_TO_CRASH_MATRIX = ImmutableMap.<StartType, EventType>builder()
            .put(StartType.FIRST, EventType.FIRST_START_CRASH)
            .put(StartType.UPGRADE, EventType.UPGRADE_START_CRASH)
            .put(StartType.SUBSEQUENT, EventType.COOL_START_CRASH)
            .build();
    private static final String TAG = KnowAppMetricsHandlerImpl.class.getSimpleName();

    private final DcmMetricPublisher dcmMetricPublisher;
    /**
     * Stays null unless the default constructor saw a Minerva treatment or a publisher was
     * injected.
     */
    private MinervaMetricPublisher minervaMetricPublisher = null;
    /**
     * Field initializers run before either constructor body, so this weblab lookup also happens
     * with the injecting constructor, and the default constructor's Minerva check can already read
     * it; the value then fixes routing for this instance's lifetime.
     */
    private final String minervaMigrationTreatment = getMinervaMigrationTreatment();

    /**
     * Name of the private preferences file holding cached crashes; each key below stores one
     * comma-separated list with one entry per crash, in the same crash order across all keys.
     */
    public static final String DCM_CRASH_FILE_NAME = "dcm_crash";
    public static final String DCM_CRASH_INFO_KEY_START_TYPE = "start_type";
    public static final String DCM_CRASH_INFO_KEY_IS_APP_ACTIVE = "is_app_active";
    public static final String DCM_CRASH_INFO_KEY_IS_VISIBLE = "is_visible";
    public static final String DCM_CRASH_INFO_KEY_APP_VERSION = "app_version";
    public static final String DCM_CRASH_INFO_KEY_OS_VERSION = "os_version";
    public static final String DCM_CRASH_INFO_KEY_STAGED_CONFIG_SOURCE = "staged_config_source";
    public static final String DCM_CRASH_INFO_KEY_IS_APP_STARTUP_COMPLETE = "is_app_startup_complete";
    public static final String DCM_CRASH_INFO_KEY_SEPARATOR = ",";

    /**
     * A DCM publisher is always created, even when the treatment turns DCM logging off; a Minerva
     * publisher is created only under T2 or T3.
     */
    public KnowAppMetricsHandlerImpl() {
        dcmMetricPublisher = new DcmMetricPublisher();

        if (shouldLogMinervaMetric()) {
            minervaMetricPublisher = new MinervaMetricPublisher();
        }
    }

    /**
     * Takes both publishers as given, without checking the treatment for Minerva; the treatment
     * field is still read from the weblab service.
     */
    KnowAppMetricsHandlerImpl(@NonNull final DcmMetricPublisher dcmMetricPublisher, final MinervaMetricPublisher minervaMetricPublisher) {
        this.dcmMetricPublisher = dcmMetricPublisher;
        this.minervaMetricPublisher = minervaMetricPublisher;
    }

    /**
     * Replays every cached crash as several events. Example: start_type "FIRST,SUBSEQUENT",
     * is_visible "true,false" and is_app_active "true,true" give two crashes. The first logs
     * CRASH, FIRST_START_CRASH, FOREGROUND_CRASH and ACTIVE_CRASH. The second logs CRASH,
     * COOL_START_CRASH and ACTIVE_CRASH. Each crash also logs APP_STARTUP_CRASH or
     * POST_APP_STARTUP_CRASH.
     */
    @SuppressLint("ApplySharedPref")
    private void logCrashMetricsFromSharedPreference() {
        final SharedPreferences prefs = getSharedPreferences();

        // This return comes before the try, so the finally-block clearing does not run when there
        // is no context.
        if (prefs == null) {
            Log.d(TAG, "No crash prefs");
            return;
        }

        // Any failure while parsing or logging, such as a list shorter than start_type or an
        // unknown start type name, ends the loop. The catch only logs, and the finally still
        // clears the file, so crashes that were only partly replayed are not retried.
        try {
            final String startTypeOrdinalCSV = prefs.getString(DCM_CRASH_INFO_KEY_START_TYPE, null);
            final String isVisibleCSV = prefs.getString(DCM_CRASH_INFO_KEY_IS_VISIBLE, null);
            final String isAppActiveCSV = prefs.getString(DCM_CRASH_INFO_KEY_IS_APP_ACTIVE, null);
            final String appVersionCSV = prefs.getString(DCM_CRASH_INFO_KEY_APP_VERSION, null);
            final String osVersionCSV = prefs.getString(DCM_CRASH_INFO_KEY_OS_VERSION, null);
            final String isAppStartupCompleteCSV = prefs.getString(DCM_CRASH_INFO_KEY_IS_APP_STARTUP_COMPLETE, null);
            final boolean isCRMv2Enabled = CrashRecoveryModule.getInstance().isCRMv2Enabled();
            // The staged config source list is read only when CRM v2 is enabled; otherwise it
            // stays null and no event gets a source.
            final String stagedConfigSourceCSV = isCRMv2Enabled ? prefs.getString(DCM_CRASH_INFO_KEY_STAGED_CONFIG_SOURCE, null) : null;

            // These three lists are required; if any is null or empty, the method returns early,
            // and the finally block still clears the file.
            if (Util.isEmpty(startTypeOrdinalCSV) || Util.isEmpty(isVisibleCSV) || Util.isEmpty(isAppActiveCSV)) {
                return;
            }

            final String[] startTypeOrdinal = startTypeOrdinalCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);
            final String[] isVisible = isVisibleCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);
            final String[] isAppActive = isAppActiveCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);
            final String[] appVersions = appVersionCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);
            final String[] osVersions = osVersionCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);
            final String[] stagedConfigSources = isCRMv2Enabled ? stagedConfigSourceCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR) : null;

            // This list is optional; when it is absent or shorter than the crash count, a crash is
            // treated as happening during startup.
            final String[] isAppStartupCompleteBool = Util.isEmpty(isAppStartupCompleteCSV) ? null : isAppStartupCompleteCSV.split(DCM_CRASH_INFO_KEY_SEPARATOR);

            // The start type list sets the crash count, and every other list is read at the same
            // index.
            final int numCrashes = startTypeOrdinal.length;
            for (int i = 0; i < numCrashes; i++) {
                // valueOf parses the stored constant name, e.g. "UPGRADE", not an ordinal; any
                // other text throws IllegalArgumentException and stops the replay.
                final StartType startType = StartType.valueOf(startTypeOrdinal[i]);
                final boolean isCurrentAppVisible = Boolean.valueOf(isVisible[i]);
                final boolean isCurrentAppActive = Boolean.valueOf(isAppActive[i]);
                final String appVersion = appVersions[i];
                final String osVersion = osVersions[i];
                final String stagedConfigSource = isCRMv2Enabled ? stagedConfigSources[i] : null;

                final boolean isCurrentAppStartupComplete = (isAppStartupCompleteBool != null && isAppStartupCompleteBool.length > i) ?
                        Boolean.valueOf(isAppStartupCompleteBool[i]) :
                        false;

                /* Log event for CRASH */
                final DcmMetricEvent event = dcmMetricPublisher.createDcmMetricEvent(EventType.CRASH);
                event.setAppVersion(appVersion);
                event.setOsVersion(osVersion);
                // Only the generic CRASH event carries the staged config source; the type-specific
                // events below leave it unset.
                if (isCRMv2Enabled) {
                    event.setStagedConfigSource(stagedConfigSource);
                }
                logMetricEventWithMetricPublishers(event);

                /* log corresponding custom crash type */
                final DcmMetricEvent customEvent = dcmMetricPublisher.createDcmMetricEvent(START_TO_CRASH_MATRIX.get(startType));
                customEvent.setAppVersion(appVersion);
                customEvent.setOsVersion(osVersion);
                logMetricEventWithMetricPublishers(customEvent);


                // A visible crash logs both FOREGROUND_CRASH and ACTIVE_CRASH, an active crash
                // that is not visible logs only ACTIVE_CRASH, and a crash that is neither logs
                // neither.
                if (isCurrentAppVisible) {
                    /* if the App is in foreground */
                    final DcmMetricEvent foregroundCrashEvent = dcmMetricPublisher.createDcmMetricEvent(EventType.FOREGROUND_CRASH);
                    foregroundCrashEvent.setAppVersion(appVersion);
                    foregroundCrashEvent.setOsVersion(osVersion);

                    final DcmMetricEvent appActiveCrashEvent = dcmMetricPublisher.createDcmMetricEvent(EventType.ACTIVE_CRASH);
                    appActiveCrashEvent.setAppVersion(appVersion);
                    appActiveCrashEvent.setOsVersion(osVersion);
                    logMetricEventWithMetricPublishers(foregroundCrashEvent);
                    logMetricEventWithMetricPublishers(appActiveCrashEvent);
                } else if (isCurrentAppActive) {
                    /* if the App is in background */
                    final DcmMetricEvent appActiveCrashEvent = dcmMetricPublisher.createDcmMetricEvent(EventType.ACTIVE_CRASH);
                    appActiveCrashEvent.setAppVersion(appVersion);
                    appActiveCrashEvent.setOsVersion(osVersion);
                    logMetricEventWithMetricPublishers(appActiveCrashEvent);
                }

                // Each crash logs exactly one of POST_APP_STARTUP_CRASH or APP_STARTUP_CRASH.
                if (isCurrentAppStartupComplete) {
                    final DcmMetricEvent postAppStartupCrashEvent = dcmMetricPublisher.createDcmMetricEvent(EventType.POST_APP_STARTUP_CRASH);
                    postAppStartupCrashEvent.setAppVersion(appVersion);
                    postAppStartupCrashEvent.setOsVersion(osVersion);
                    logMetricEventWithMetricPublishers(postAppStartupCrashEvent);
                } else {
                    final DcmMetricEvent appStartupCrashEvent = dcmMetricPublisher.createDcmMetricEvent(EventType.APP_STARTUP_CRASH);
                    appStartupCrashEvent.setAppVersion(appVersion);
                    appStartupCrashEvent.setOsVersion(osVersion);
                    logMetricEventWithMetricPublishers(appStartupCrashEvent);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "Exception while retrieving cached crash metrics");
        } finally {
            // Runs on every path inside the try, so each cached crash is read at most once; apply
            // clears the in-memory preferences at once and writes to disk in the background.
            prefs.edit().clear().apply();
        }
    }

    /**
     * The generic START event is logged before the start type lookup, so it is still sent if that
     * lookup throws.
     */
    private void logStartMetrics() {
        logMetricEventWithMetricPublishers(dcmMetricPublisher.createDcmMetricEvent(EventType.START));
        try {
            StartType startType = ShopKitProvider.getService(ApplicationInformation.class).getStartType();
            logMetricEventWithMetricPublishers(dcmMetricPublisher.createDcmMetricEvent(START_TO_EVENT_MATRIX.get(startType)));
        } catch (final Throwable t) {
            Log.e(TAG, "Cannot retrieve App Start type");
        }
    }

    /**
     * Routes by treatment: C and T1 go to DCM only, T2 to both, T3 to Minerva only, and any other
     * value to neither. The Minerva event is a new event of the same type that copies the app
     * version, OS version and staged config source.
     */
    void logMetricEventWithMetricPublishers(@NonNull final DcmMetricEvent tmaMetricEvent) {
        // Log event with DCM
        if (shouldLogDcmMetric()) {
            dcmMetricPublisher.logMetricEvent(tmaMetricEvent);
        }

        // Create and log Minerva metric event.
        if (shouldLogMinervaMetric()) {
            // Requires minervaMetricPublisher to be non-null, which the default constructor
            // ensures under T2 or T3.
            final BaseMetricEvent minervaMetricEvent = minervaMetricPublisher.createMinervaMetricEvent(tmaMetricEvent.getType());
            minervaMetricEvent.setAppVersion(tmaMetricEvent.getAppVersion());
            minervaMetricEvent.setOsVersion(tmaMetricEvent.getOsVersion());
            minervaMetricEvent.setStagedConfigSource(tmaMetricEvent.getStagedConfigSource());

            minervaMetricPublisher.logMetricEvent(minervaMetricEvent);
        }
    }

    /**
     * Only START and CRASH start any work; any other event type is ignored.
     */
    @Override
    public void logMetricEvent(EventType eventType) {
        if (eventType == EventType.START) {
            logStartMetrics();
        } else if (eventType == EventType.CRASH) {
            logCrashMetricsFromSharedPreference();
        }
    }

    /**
     * True for C, T1 and T2; T2 overlaps with shouldLogMinervaMetric, so both backends log under
     * it.
     */
    private boolean shouldLogDcmMetric() {
        return "C".equals(minervaMigrationTreatment)
                || "T1".equals(minervaMigrationTreatment)
                || "T2".equals(minervaMigrationTreatment);
    }

    /**
     * Checked both at construction and for every event, against the same cached treatment.
     */
    private boolean shouldLogMinervaMetric() {
        return "T2".equals(minervaMigrationTreatment)
                || "T3".equals(minervaMigrationTreatment);
    }

    /**
     * Asks the weblab service for this experiment's treatment, passing "C" as the second argument;
     * C sends events to DCM alone.
     */
    private String getMinervaMigrationTreatment() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        return weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "MSHOP_ANDROID_APP_START_CRASH_MINERVA_MIGRATION_626025",
                "C");
    }

    /**
     * Returns the private crash file through the app context, or null when the context service has
     * no context.
     */
    SharedPreferences getSharedPreferences() {
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        final Context context = contextService.getAppContext();
        if (context != null) {
            return context.getSharedPreferences(DCM_CRASH_FILE_NAME, Context.MODE_PRIVATE);
        } else {
            Log.d(TAG, "Context is null, unable to write out crash details");
            return null;
        }
    }
}
