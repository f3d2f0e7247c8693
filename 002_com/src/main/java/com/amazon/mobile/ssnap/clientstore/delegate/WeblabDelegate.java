package com.amazon.mobile.ssnap.clientstore.delegate;

/**
 * Gives the client store the treatments of the app's weblabs.
 */
public interface WeblabDelegate {

    /**
     * @param fallbackTreatment the treatment when the weblab is unknown.
     */
    WeblabSnapshot getSnapshot(String weblabName, String fallbackTreatment);
}
