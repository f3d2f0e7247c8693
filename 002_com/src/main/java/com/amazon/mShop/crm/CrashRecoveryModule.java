/*
 * Holds process-wide crash recovery state in an eagerly created singleton: the crash-loop count
 * stored in CrashLoopSharedPrefs, the successful session tracker, and the CRM v2 and Minerva
 * treatment settings. getSafeModeInfo loads the stored count once; getSafeMode then reports it and
 * either returns a SafeMode for that count while the four-hour window is open, or clears the
 * stored state and returns the safe level.
 */
package com.amazon.mShop.crm;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import java.time.Duration;

public class CrashRecoveryModule {

    private static CrashRecoveryModule INSTANCE = new CrashRecoveryModule();
    private final SuccessfulSessionTracker successfulSessionTracker;
    /**
     * -1 means the count has not been read from preferences yet; getCrashCount returns -1 until
     * getSafeModeInfo has run.
     */
    private int crashCount = -1;
    private boolean isCrashCountMetricRecorded = false;
    private boolean isCRMv2Enabled = false;

    /**
     * C is neither T1 nor T2, so CrashRecoveryMetrics reports through DCM only until this is
     * changed.
     */
    private String minervaMetricsReporterTreatment = "C";

    protected CrashRecoveryModule() {
        successfulSessionTracker = new SuccessfulSessionTracker();
    }

    public static CrashRecoveryModule getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored crash loop count on first use and returns the current safe mode info.
     *
     * @return current running level
     */
    public SafeMode getSafeModeInfo() {
        if (crashCount == -1) {
            crashCount = getSharedPreferences().getInt("StartupCrashLoopCount", 0);
        }
        return getSafeMode();
    }

    /**
     * This method can be used by CRM v2 to identify various stages of safemode.
     * E.g: SAFE, SINGLE_CRASH etc.,
     * @return current safemode info
     */
    protected SafeMode getSafeMode() {
        // Reported once per process and before the expiry check, so a count about to be cleared is
        // still reported; a count of 3 reports CrashCount.3.
        if (!isCrashCountMetricRecorded && crashCount > 0) {
            CrashRecoveryMetrics.CRASH_COUNT_PREFIX.reportWithMetricSuffix(String.valueOf(crashCount));
            isCrashCountMetricRecorded = true;
        }

        if (crashCount > 0) {
            if (isSafeModeStillEnabled()) {
                return new SafeMode(crashCount);
            } else {
                // if SAFE MODE is disabled as time expires, reset/clear crash counts
                long time = 0L;
                // apply writes asynchronously, so the in-memory count is zeroed directly instead
                // of being reread.
                getSharedPreferences().edit()
                        .putInt("StartupCrashLoopCount", 0)
                        .putLong("LastCrashStartTime", time)
                        .apply();

                crashCount = 0;
            }
        }

        return new SafeMode(0);
    }

    public boolean isCRMv2Enabled() {
        return isCRMv2Enabled;
    }

    public void setCRMv2Enabled(boolean CRMv2Enabled) {
        isCRMv2Enabled = CRMv2Enabled;
    }

    public void setMinervaMetricsReporterTreatment(String minerva_metrics_reporter_treatment) {
        this.minervaMetricsReporterTreatment = minerva_metrics_reporter_treatment;
    }

    public String getMinervaMetricsReporterTreatment() {
        return minervaMetricsReporterTreatment;
    }

    public SuccessfulSessionTracker getSuccessfulSessionTracker() {
        return successfulSessionTracker;
    }

    public int getCrashCount() {
        return crashCount;
    }

    private SharedPreferences getSharedPreferences() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        String prefsName = "CrashLoopSharedPrefs";
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private boolean isSafeModeStillEnabled() {
        Duration timePassedSimpleSafeMode = Duration.ofHours(4);
        long lastSafeModeStartTime = getSharedPreferences().getLong("LastCrashStartTime", -1);

        // Four hours is 14,400,000 ms: a crash start at T keeps safe mode on until T plus that
        // amount; a missing start time of -1 puts the window far in the past, so the count is
        // reset.
        return System.currentTimeMillis() < lastSafeModeStartTime + timePassedSimpleSafeMode.toMillis();
    }
}
