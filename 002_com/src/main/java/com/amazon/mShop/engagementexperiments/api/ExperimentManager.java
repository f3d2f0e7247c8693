package com.amazon.mShop.engagementexperiments.api;

import android.app.Activity;

import java.util.List;

/**
 * API exposed to the mShop application to control the Experiments feature.
 */
public interface ExperimentManager {

    /**
     * Indicates if an experiment of the given category is currently showing.
     *
     * @param experimentCategory The experiment category.
     * @return true if an experiment for the given category is showing, false otherwise
     */
    @Deprecated
    boolean isExperimentCategoryShowing(final String experimentCategory);

    /**
     * Indicates if an experiment is currently showing.
     *
     * @return true if an experiment is showing, false otherwise
     */
    boolean isExperimentShowing();

    /**
     * Gets refmarkers for a given category.
     *
     * @param experimentCategory a category for which experiment refmarkers are needed
     * @return refmarkers for a given category.
     */
    @Deprecated
    String getCurrentlyShowingExperimentRefmarker(final String experimentCategory);

    /**
     *  Gets refmarker for the experiment that is currently showing.
     *
     * @return refmarker of experiment that is currently showing.
     */
    String getCurrentlyShowingExperimentRefmarker();

    /**
     * Gets refmarker prefix for the experiment currently showing.
     *
     * @return the refmarker prefix.
     */
    String getCurrentlyShowingExperimentMetricPrefix();

    /**
     * Gets the list of metrics that need to be emitted for the experiment that is active for
     * the experiment category.
     *
     * @param experimentCategory Experiment category.
     * @return list of metrics configured for this experiment and category.
     */
    @Deprecated
    List<String> getCurrentlyShowingExperimentMetrics(final String experimentCategory);

    /**
     * Gets the tip that should be presented to the user when there is no prompted feature.
     *
     * @return alexa launch tip.
     */
    String getAlexaLaunchTip();

    /**
     * Handles a URL event and returns true only if the intended experiment was activated.
     *
     * @param activity the activity that is receiving the intent
     *
     * @param cdpId is the event id received as part the intent.
     *
     * @return true if an experiment was successfully activated
     */
    boolean handleURLEvent(final Activity activity, final String cdpId);
}
