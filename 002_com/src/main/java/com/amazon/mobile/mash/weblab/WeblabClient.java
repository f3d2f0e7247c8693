package com.amazon.mobile.mash.weblab;

/**
 * Reads the app's weblab treatments for the web framework.
 */
public interface WeblabClient {
    String getTreatmentAssignment(String weblabName);

    String getTreatmentAndRecordTrigger(String weblabName);
}
