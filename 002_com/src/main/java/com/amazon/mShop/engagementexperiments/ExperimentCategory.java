package com.amazon.mShop.engagementexperiments;

/**
 * String constants naming experiment categories for the category arguments of ExperimentManager.
 */
public final class ExperimentCategory {

    /**
     * Identifier for the voice experiment category.
     */
    public static final String VOICE = "VoiceCategory";
}
