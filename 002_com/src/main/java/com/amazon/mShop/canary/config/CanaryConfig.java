/*
 * Holds the canary config as Jackson reads it: the minimum gap in minutes between runs, a daily
 * cap on experiments, and the experiment list. Unknown JSON keys are skipped.
 */
package com.amazon.mShop.canary.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

/**
 * The canary config: how far apart canaries run, how many run a day, and the experiments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CanaryConfig {

    /**
     * Both ints stay 0 when their keys are missing from the JSON.
     */
    private int minDurationInMinsBetweenEachExecution;
    private int maxExperimentsPerDay;
    /**
     * Starts as an empty list, so a config without an experiments key still gives a non-null list.
     * An explicit JSON null goes through the setter and replaces it with null.
     */
    private List<CanaryExperiment> experiments = Collections.emptyList();

    public int getMinDurationInMinsBetweenEachExecution() {
        return minDurationInMinsBetweenEachExecution;
    }

    public void setMinDurationInMinsBetweenEachExecution(final int minDurationInMinsBetweenEachExecution) {
        this.minDurationInMinsBetweenEachExecution = minDurationInMinsBetweenEachExecution;
    }

    public int getMaxExperimentsPerDay() {
        return maxExperimentsPerDay;
    }

    public void setMaxExperimentsPerDay(final int maxExperimentsPerDay) {
        this.maxExperimentsPerDay = maxExperimentsPerDay;
    }

    public List<CanaryExperiment> getExperiments() {
        return experiments;
    }

    public void setExperiments(final List<CanaryExperiment> experiments) {
        this.experiments = experiments;
    }
}
