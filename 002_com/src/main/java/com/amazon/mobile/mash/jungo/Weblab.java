package com.amazon.mobile.mash.jungo;

/**
 * The weblabs that a page reads and triggers through its messages, by weblab name.
 */
public interface Weblab {

    void recordTrigger(String weblabName);

    String getTreatmentAssignment(String weblabName);

    String getTreatmentAndRecordTrigger(String weblabName);
}
