package com.amazon.mShop.crash;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.crm.CrashRecoveryMetrics;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public class CRMValueExperiment {
    enum CRMState
    {
        NoCRM,
        CRMv1Enabled,
        CRMv2Enabled;

        /**
         * T1 maps to v2 and T2 maps to v1. A new map is built on every call.
         */
        static Map<String, CRMState> treatmentMap() {
            return ImmutableMap.of("C", NoCRM,
                    "T1", CRMv2Enabled,
                    "T2", CRMv1Enabled);
        }
    }

    private static CRMValueExperiment instance;

    /**
     * The current CRM state of this app session. Defaults to CRMv2Enabled.
     */
    private CRMState crmState = CRMState.CRMv2Enabled;

    private static final String CRM_WEBLAB = "MSHOP_ANDROID_CRM_V2_443008";
    private static final String CRM_WEBLAB_TREATMENT_DEFAULT = "C";

    private CRMValueExperiment(){}

    /**
     * Log how many crashes have occurred. The number of crashes logged will be capped at CRASH_COUNT_CAP.
     * Nothing is logged if numCrashes is zero.
     *
     * @param numCrashes - number of recorded crashes. If this value is greater than CRASH_COUNT_CAP
     *                   CRASH_COUNT_CAP will be logged instead
     */
    public void logCRMStateAwareCrashes(final int numCrashes) {
        final int CRASH_COUNT_CAP = 15;

        // Only zero is skipped. Math.min leaves a negative count unchanged, so it is reported as
        // given.
        if (numCrashes == 0) {
            return;
        }

        // For example, 40 crashes are reported as 15.
        int safeNumCrashes = Math.min(numCrashes, CRASH_COUNT_CAP);
        logCrashMetrics(safeNumCrashes);
    }

    /**
     * @return the CRM state of this app session
     */
    @Nonnull
    public CRMState getCrmState() {
        return crmState;
    }

    /**
     * Set the state of crm value experiment from the treatment fetched at the last app start.
     * The current state is kept if no treatment is available or the treatment is unknown.
     */
    public void fetchState() {

        String treatmentResult = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStartV2(
                R.id.CRASH_RECOVERY_MANAGER_V2, CRM_WEBLAB, CRM_WEBLAB_TREATMENT_DEFAULT, true);

        // An empty or null result keeps the current state. Before any fetch that state is
        // CRMv2Enabled, not the NoCRM that the "C" default would give.
        if (StringUtils.isEmpty(treatmentResult)) {
            return;
        }

        // An unrecognized treatment string also keeps the current state.
        crmState = CRMState.treatmentMap().getOrDefault(treatmentResult, crmState);
    }

    @Nonnull
    public static CRMValueExperiment getInstance() {
        // The field is read once into a local, so the null check and the return see the same
        // reference.
        CRMValueExperiment instanceRef = instance;
        if (instanceRef == null) {
            instanceRef = new CRMValueExperiment();
            instance = instanceRef;
        }
        return instanceRef;
    }

    private void logCrashMetrics(final int numCrashes) {
        // The state is read when logging happens. Crashes logged before fetchState are therefore
        // reported under CRMv2Enabled.
        switch (this.crmState) {
            case CRMv1Enabled:
                logThroughCRMModule(CrashRecoveryMetrics.CRASH_COUNT_CRM1, numCrashes);
                break;
            case CRMv2Enabled:
                logThroughCRMModule(CrashRecoveryMetrics.CRASH_COUNT_CRM2, numCrashes);
                break;
            case NoCRM:
                logThroughCRMModule(CrashRecoveryMetrics.CRASH_COUNT_NoCRM, numCrashes);
                break;
        }
    }

    protected void logThroughCRMModule(CrashRecoveryMetrics metric, int crashCount) {
        metric.report(crashCount);
    }
}
