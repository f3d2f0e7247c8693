/*
 * Immutable holder for one canary run's page, experiment id and source, which CanaryScheduler
 * builds and passes to a CanaryExecutor. The constructor rejects a null page and a null or empty
 * id or source, so the getters never return those.
 */
package com.amazon.mShop.canary;

import android.text.TextUtils;

import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryRequest;
import com.google.common.base.Preconditions;

/**
 * Implementation of CanaryRequest that holds the required information of the canary experiment
 * that should be run.
 */
class CanaryRequestImpl implements CanaryRequest {

  private final CanaryPage mCanaryPage;
  private final String mExperimentId;
  private final String mSource;

  public CanaryRequestImpl(CanaryPage canaryPage, String experimentId, String source) {
    Preconditions.checkArgument(canaryPage != null, "Canary page can not be null");
    // TextUtils.isEmpty rejects the empty string as well as null, and a failed check throws
    // IllegalArgumentException.
    Preconditions.checkArgument(!TextUtils.isEmpty(experimentId), "Experiment Id can not be null");
    Preconditions.checkArgument(!TextUtils.isEmpty(source), "Source can not be null or empty");
    this.mCanaryPage = canaryPage;
    this.mExperimentId = experimentId;
    this.mSource = source;
  }

  @Override
  public CanaryPage getCanaryPage() {
    return mCanaryPage;
  }

  @Override
  public String getSource() {
    return mSource;
  }

  @Override
  public String getExperimentId() {
    return mExperimentId;
  }
}
