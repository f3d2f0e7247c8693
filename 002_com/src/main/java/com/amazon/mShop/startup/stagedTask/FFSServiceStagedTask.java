/*
 * Defines a staged app-start task identified as "FFSService.start" whose apply step does nothing
 * and which opts out of latency tracking.
 */
package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

@Keep
public class FFSServiceStagedTask extends StagedTask {
  public FFSServiceStagedTask() {
  }

  @Override
  protected void apply(StagedTaskContext stagedTaskContext) {
  }

  @Override
  protected boolean isLatencyTracked() {
    return false;
  }

  @Override
  protected String getTaskID() {
      return "FFSService.start";
  }
}
