package com.amazon.mobile.ssnap.clientstore.delegate;

/**
 * The treatment of one weblab.
 */
public interface WeblabSnapshot {

    /**
     * Records the trigger, then returns the treatment.
     */
    String getTreatmentAndRecordTrigger();

    String getTreatment();

    void recordTrigger();
}
