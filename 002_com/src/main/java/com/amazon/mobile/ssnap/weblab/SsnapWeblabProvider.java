/*
 * Registers every SsnapWeblab constant with the platform's weblab registrar when onCreateWeblabs
 * is called, passing each constant's name and default treatment.
 */
package com.amazon.mobile.ssnap.weblab;

import com.amazon.mobile.ssnap.util.Log;
import com.amazon.platform.extension.weblab.WeblabProvider;
import com.amazon.platform.extension.weblab.WeblabRegistrar;

public class SsnapWeblabProvider implements WeblabProvider {
  private static final String TAG = "SsnapWeblabProvider";

  @Override
  public void onCreateWeblabs(WeblabRegistrar weblabRegistrar) {

    for (SsnapWeblab ssnapWeblab : SsnapWeblab.values()) {
      // A failure for one constant is logged and skipped, so the remaining constants still get
      // registered.
      try {
        weblabRegistrar.addWeblab(ssnapWeblab.getName(), ssnapWeblab.getDefaultTreatment());
      } catch (Exception e) {
        Log.d(TAG, "addWeblab met error");
      }
    }
  }
}
