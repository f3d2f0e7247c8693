package com.amazon.gamelab.api.callback;

import com.amazon.gamelab.api.TreatmentCommandHandle;

/** The callback used by clients of the GameLab Library */
public interface TreatmentCommandCallback {
  /**
   * Invoked when the command completes
   *
   * @param handle Reference to the handle that accompanies the allocation
   */
  void onCommandComplete(TreatmentCommandHandle handle);
}
