package com.amazon.mShop.canary;

import android.text.TextUtils;

import com.amazon.mShop.canary.api.CanaryExecutor;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.config.CanaryConfig;
import com.amazon.mShop.canary.config.CanaryExperiment;
import com.amazon.mShop.canary.metrics.CanaryMetricsReporter;
import com.amazon.mShop.canary.store.CanaryStore;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for running canary based on the available {@link CanaryExperiment} configured in
 * the canary config. In case more than one experiment is eligible, it selects a random one.
 * Finally, it triggers an execution request on a {@link CanaryExecutor} corresponding to the
 * {@link CanaryExperiment} selected.
 */
class CanaryScheduler {

  /**
   * mLastExecutionTime lives only in memory and starts at 0, so the first run in a session passes
   * the interval check.
   */
  private static final String TAG = CanaryScheduler.class.getSimpleName();

  /** Time (in millis) of the last canary execution in the current application session */
  private long mLastExecutionTime;

  /** Map of Experiment platform to CanaryExecutor associated with those platforms */
  private final Map<String, CanaryExecutor> mPlatformToCanaryExecutorMap
      = new HashMap<String, CanaryExecutor>();

  private final RedstoneWeblabController mRedstoneWeblabController;

  private CanaryStore mCanaryStore;
  private CanaryMetricsReporter mCanaryMetricsReporter;

  /**
   * Responsible for running canary based on the available {@link CanaryExperiment} configured in
   * the canary config.
   *
   * @param configurationElements - Platform to Executor mapping holding executor implementations
   * @param redstoneWeblabController - Holds the weblab to launch controlled experiments
   * @param canaryStore - persistence storage of the run time information
   * @param canaryMetricsReporter - To report metrics for Canary Test event
   */
  CanaryScheduler(ConfigurationElement[] configurationElements,
                  RedstoneWeblabController redstoneWeblabController, CanaryStore canaryStore,
                  CanaryMetricsReporter canaryMetricsReporter) {
    this.mRedstoneWeblabController = redstoneWeblabController;
    this.mCanaryStore = canaryStore;
    this.mCanaryMetricsReporter = canaryMetricsReporter;
    readCanaryExecutor(configurationElements);
  }

  /**
   * Only "executor" elements are read. A later element with the same platform replaces the earlier
   * one. If creation fails, the platform stays unmapped, and its experiments are then filtered out
   * as having no executor.
   */
  private void readCanaryExecutor(ConfigurationElement[] configurationElements) {
    for (ConfigurationElement configurationElement : configurationElements) {
      if ("executor".equals(configurationElement.getName())) {
        String platform = configurationElement.getAttribute("platform");
        try {
          CanaryExecutor executor =
              (CanaryExecutor) configurationElement.createExecutableExtension("class");
          mPlatformToCanaryExecutorMap.put(platform, executor);
        } catch (ExtensionException e) {
          DebugUtil.Log.e(TAG, "Failed to create CanaryExecutor for platform:" + platform
              + ", error:" + e.getMessage());
        }
      }
    }
  }

  /**
   * Runs canary when certain constraints are satisfied.
   *
   * @param page - Canary page used to mimic a non standard page load
   * @param canaryConfig - global canary configuration
   */
  void run(CanaryPage page, CanaryConfig canaryConfig) {

    // Pages without a positive container id never run a canary.
    if (page.getCanaryViewContainerId() <= 0) {
      return;
    }
    if (canaryConfig == null) {
      return;
    }
    /** Constraint #1: Elapsed time between two canary executions */
    int minDurationBetweenExecutionsInMins = canaryConfig.getMinDurationInMinsBetweenEachExecution();
    // For example, 30 minutes becomes 1,800,000 ms. The comparison below is strict, so a run needs
    // more than this interval since the last launch.
    long minDurationBetweenExecutionsInMillis =
        TimeUnit.MINUTES.toMillis(minDurationBetweenExecutionsInMins);
    /** Constraint #2: Max # of canary experiments run by a user in day */
    if (System.currentTimeMillis() > (mLastExecutionTime + minDurationBetweenExecutionsInMillis)
        && mCanaryStore.getCountOfExecutionsDoneToday() < canaryConfig.getMaxExperimentsPerDay()) {

      CanaryExperiment experiment = getNextEligibleExperiment(canaryConfig);
      if (experiment != null) {
        // Not null: getEligibleExperiments drops experiments whose platform has no executor.
        CanaryExecutor executor = mPlatformToCanaryExecutorMap.get(experiment.getPlatform());
        CanaryRequestImpl canaryRequest = new CanaryRequestImpl(page,
            experiment.getId(), experiment.getSource());
        CanaryPageLoadListenerImpl pageLoadListener = new CanaryPageLoadListenerImpl(experiment,
            mCanaryMetricsReporter, mCanaryStore);
        // Recorded at launch, before executeCanary, so the interval counts from the start of a run
        // even if the run never completes.
        mLastExecutionTime = System.currentTimeMillis();
        executor.executeCanary(canaryRequest, pageLoadListener);
      }
    }
  }

  /**
   * @return Eligible experiment to run from the array list of experiments
   */
  private CanaryExperiment getNextEligibleExperiment(CanaryConfig canaryConfig) {
    List<CanaryExperiment> eligibleExperiments =
        //Filters experiments which are not eligible to run
        getEligibleExperiments(canaryConfig.getExperiments());

    // Each eligible experiment is equally likely to be picked.
    if (eligibleExperiments != null && eligibleExperiments.size() > 0) {
      //If multiple experiments are eligible to run, randomly selects one from the list
      return eligibleExperiments.get(new Random().nextInt(eligibleExperiments.size()));
    } else {
      return null;
    }
  }

  /* List of eligible canary experiments based on:
   * Constraint #1: executor present and platform version matches
   * Constraint #2: dependent weblabs in desired treatment and experiment-level # of tests/day
   *   satisfied
   * Constraint #3: launch weblab not in control and a source configured for its treatment
   */
  private List<CanaryExperiment> getEligibleExperiments(List<CanaryExperiment> experiments) {
    List<CanaryExperiment> eligibleExperiments = new ArrayList<CanaryExperiment>();
    for (CanaryExperiment experiment : experiments) {
      String platform = experiment.getPlatform();
      CanaryExecutor canaryExecutor = mPlatformToCanaryExecutorMap.get(platform);
      if (canaryExecutor == null) {
        DebugUtil.Log.d(TAG, " CanaryExecutor not present for given platform: " + platform);
        continue;
      }

      /** Filter experiments by Constraint #1: Platform Prerequisite check */

      /** Matching platform version if config provides */
      String expectedPlatformVersion = experiment.getPlatformVersion();
      // This mutates the shared experiment. It is set before the version check, so the version is
      // recorded even when the experiment is skipped.
      experiment.setCurrentPlatformVersion(canaryExecutor.getPlatformVersion());
      // An empty expected version accepts any executor version.
      if (!TextUtils.isEmpty(expectedPlatformVersion)
          && !expectedPlatformVersion.equals(canaryExecutor.getPlatformVersion())) {
        continue;
      }

      /** Filter experiments by Constraint #2 : Execution check
       * dependent weblabs and # of tests/day/experiment satisfied
       */
      if (!areDependentWeblabsInRequiredTreatments(experiment)
          || mCanaryStore.getCountOfExecutionsDoneToday(experiment.getId())
                >= experiment.getMaxExecutionsPerDay()) {
        continue;
      }

      /** Filter experiments by Constraint #3 : Weblab check
       * Skips the experiment when its launch weblab is in control (C).
       */
      String launchWeblabTreatment = mRedstoneWeblabController.getWeblab(
          experiment.getLaunchWeblab(), "C").getTreatmentAndRecordTrigger()
          .getTreatment();
      if ("C".equals(launchWeblabTreatment)) {
        continue; //Ignore experiment and proceed to next
      } else {
        /** Determines the source from the treatment to source map configured in the experiment */
        String sourceName = (String) experiment.getWeblabTreatmentToSourceMap().get(
            launchWeblabTreatment);
        // The source is stored on the experiment even when it is empty. Only non-empty sources
        // make it eligible, which is what lets CanaryRequestImpl's source check pass.
        experiment.setSource(sourceName);
        //Experiments without a source for the launch weblab treatment are skipped
        if (TextUtils.isEmpty(sourceName)) {
          DebugUtil.Log.d(TAG, "Source not present for experiment " + experiment.getId());
          continue;
        } else {
          eligibleExperiments.add(experiment);
        }
      }
    }
    return eligibleExperiments;
  }

  /**
   * Checks whether every dependent weblab is in its required treatment
   *
   * @param experiment - Eligible experiment fetched
   * @return true if all dependent weblabs are in required treatments
   */
  private boolean areDependentWeblabsInRequiredTreatments(CanaryExperiment experiment) {
    Map<String, String> dependentWeblabMap = experiment.getDependentWeblabs();

    // A null map means there are no dependencies, so the check passes. The first mismatched weblab
    // stops the loop.
    boolean isDependentWeblabInRequiredRequiredTreatments = true;
    if (dependentWeblabMap != null) {
      for (Map.Entry<String, String> entry : dependentWeblabMap.entrySet()) {
        String weblab = entry.getKey();
        String requiredTreatment = entry.getValue();
        String treatmentAssignment = mRedstoneWeblabController.getWeblab(
            weblab, "C").getTreatmentAssignment();
        if (!requiredTreatment.equals(treatmentAssignment)) {
          isDependentWeblabInRequiredRequiredTreatments = false;
          break;
        }
      }
    }
    return isDependentWeblabInRequiredRequiredTreatments;
  }

}
