package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;

import java.util.Map;

/**
 * What identifies a weblab client, and the weblabs it serves with their default treatments.
 */
public interface IMobileWeblabClientAttributes {

    /**
     * @return the registered weblabs, each with its default treatment.
     */
    Map<String, String> getWeblabs();

    /**
     * Registers a weblab, or replaces the default treatment of one already registered.
     *
     * @throws IllegalArgumentException when the name or treatment is empty
     * @throws TooManyRegisteredWeblabsException when no more weblabs may be registered
     */
    void addWeblab(String weblabName, String defaultTreatment);
}
