package com.amazon.mShop.canary.api;

/**
 * What a {@link CanaryExecutor} is asked to load: the source of one experiment, on one canary page.
 */
public interface CanaryRequest {

    CanaryPage getCanaryPage();

    String getSource();

    String getExperimentId();
}
