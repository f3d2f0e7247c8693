package com.amazon.mobile.ssnap.weblab;

public class Experiments {

    /**
     * @return true if the Canary weblab is in treatment T1.
     */
    public static boolean isCanaryEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_CANARY.getTreatment());
    }

    /**
     * @return true if the Canary executor weblab is in treatment T1.
     */
    public static boolean isCanaryExecutorEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_CANARY_EXECUTOR.getTreatment());
    }

    /**
     * This method is used to know if connection pool is reused
     *
     * @return true if the weblab is in any treatment other than control
     */
    public static boolean isConnectionPoolReused() {
        return !SsnapWeblab.C.equals(SsnapWeblab.SSNAP_OKHTTP_REUSING_CONNECTION_POOL.getTreatmentAndRecordTrigger());
    }

    /**
     * This method is used to override non modal launch config with no chrome
     *
     * @return true if nonModal override is applied
     */
    public static boolean hasNonModalWithNoChromeOverride(String experience) {
        SsnapWeblab ssnapWeblab = null;
        if ("immersivevideoexperience".equals(experience)) {
            ssnapWeblab = SsnapWeblab.IVX_NONMODAL_WITH_NO_CHROME_OVERRIDE;
        } else if ("amazon-live-catamaran".equals(experience)) {
            ssnapWeblab = SsnapWeblab.CATAMARAN_NONMODAL_WITH_NO_CHROME_OVERRIDE;
        } else if ("svartifoss-immersive-player".equals(experience)) {
            return true;
        }
        return ssnapWeblab != null && SsnapWeblab.T1.equals(ssnapWeblab.getTreatment());
    }

    /**
     * This method is used to switch to Modal Launch Config Options when launching Experiences (ModalApi)
     *
     * @return true if the modal framework weblab is in treatment T1.
     */
    public static boolean isModalFrameworkMigrationEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_MODAL_FRAMEWORK.getTreatmentAndRecordTrigger());
    }

    /**
     * @return true if the scopes refactor weblab is in treatment T2 at app start.
     */
    public static boolean isDependenciesRefactorEnabled() {
        return SsnapWeblab.T2.equals(SsnapWeblab.SSNAP_SCOPES_REFACTOR.getAppStartTreatmentAndRecordTrigger());
    }

    /**
     * @return true if the FIF signature validation weblab is in treatment T1.
     */
    public static boolean isFifSignatureValidationEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_FIF_SIGNATURE_VALIDATION.getTreatment());
    }

    /**
     * @return true if the sorry screen reports to the feature's lifecycle listener, in treatment T1.
     */
    public static boolean isSsnapSorryScreenCallbackEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_SORRY_SCREEN_CALLBACK.getTreatment());
    }

    /**
     * @return true if the sorry screen is logged to Nexus, in treatment T1.
     */
    public static boolean isSorryScreenNexusLoggingEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_SORRY_SCREEN_NEXUS_LOGGING.getTreatment());
    }

    /**
     * @return true if the disable-fling-tray weblab is in treatment T1: SSNAP pages then name their
     * feature in their content type, so the fling tray can be turned off for each feature.
     */
    public static boolean isDisableFlingTrayEnabled() {
        return SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_DISABLE_FLING_TRAY.getTreatment());
    }

    /**
     * @return true unless the dynamic library weblab is in treatment T1: features then load their
     * own bundle only, without the bundles they depend on.
     */
    public static boolean noDynamicLibrarySupport() {
        return !SsnapWeblab.T1.equals(SsnapWeblab.SSNAP_DYNAMIC_LIBRARY_SUPPORT.getTreatment());
    }
}
