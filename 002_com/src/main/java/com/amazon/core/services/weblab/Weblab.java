package com.amazon.core.services.weblab;

/**
 * Only getName and getDefaultTreatment are not deprecated.
 */
public interface Weblab {
    /*
     * Gets the name of this experiment.
     */
    String getName();

    @Deprecated
    void trigger();

    @Deprecated
    String triggerAndGetTreatment();

    @Deprecated
    String getTreatment();

    /**
     * Gets the default treatment of this experiment.
     */
    String getDefaultTreatment();
}
