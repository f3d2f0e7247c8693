package com.amazon.core.services.weblab;

import com.amazon.platform.extension.weblab.NoSuchWeblabException;

/**
 * Gives the treatments of weblabs.
 */
public interface WeblabService {

    /**
     * @param weblabName The name of the weblab.
     * @param defaultTreatment The treatment to use when none is known.
     * @return The weblab.
     * @throws NoSuchWeblabException If the weblab is unknown.
     */
    Weblab getWeblab(String weblabName, String defaultTreatment) throws NoSuchWeblabException;

    /**
     * @return The treatment, kept for the next app start, without triggering the weblab.
     */
    String getTreatmentAndCacheForAppStartWithoutTrigger(String weblabName, String defaultTreatment);

    /**
     * @return The treatment, kept for the next app start, after triggering the weblab.
     */
    String getTreatmentAndCacheForAppStartWithTrigger(String weblabName, String defaultTreatment);

    /**
     * @return The treatment, without triggering the weblab.
     */
    String getTreatmentWithoutTrigger(String weblabName, String defaultTreatment);

    /**
     * @return The treatment, after triggering the weblab.
     */
    String getTreatmentWithTrigger(String weblabName, String defaultTreatment);
}
