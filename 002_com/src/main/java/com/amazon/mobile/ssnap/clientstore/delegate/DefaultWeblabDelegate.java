package com.amazon.mobile.ssnap.clientstore.delegate;

/**
 * The weblabs of a client store that was given none: each weblab is in its fallback treatment.
 */
public class DefaultWeblabDelegate implements WeblabDelegate {

    @Override
    public WeblabSnapshot getSnapshot(final String weblabName, final String fallbackTreatment) {
        return new WeblabSnapshot() {
            @Override
            public String getTreatmentAndRecordTrigger() {
                return fallbackTreatment;
            }

            @Override
            public String getTreatment() {
                return fallbackTreatment;
            }

            @Override
            public void recordTrigger() {
                // Nothing records triggers for the fallback treatment.
            }
        };
    }
}
