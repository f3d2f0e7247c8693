package com.amazon.retailsearch.android.api.experimentation;

/**
 * Gives search the treatments of its weblabs; the app hands its own client in through the init
 * settings.
 */
public interface WeblabClient {

    /**
     * @return the treatment of the weblab, without triggering it
     */
    String getTreatment(String weblabId);

    /**
     * @return the treatment of the weblab, after triggering it
     */
    String getTreatmentAndTrigger(String weblabId);

    void postFeatureTrigger(String weblabId);
}
