package com.amazon.gamelab.api;

import android.content.Context;

import com.amazon.gamelab.api.callback.TreatmentCommandCallback;
import com.amazon.gamelab.api.exception.GameLabInitializationException;

/** Public interface class at the game studio client. */
public final class TreatmentManager {
  private static InternalInterfaces.TreatmentManager treatmentManager;

  public static void initialize(Context context, String applicationKey, String privateKey) {
    // Logging is switched on before construction, so createWeb adds a LogInterceptor to the first
    // instance.
    Loggable.setLogEnabled(true);
    // Only the first call builds the implementation; later calls replace just the two keys, so the
    // context and endpoint from the first call stay in use.
    if (treatmentManager == null) {
      treatmentManager = new TreatmentManagerImpl(context, applicationKey, privateKey);
    } else {
      treatmentManager.setApplicationKey(applicationKey);
      treatmentManager.setPrivateKey(privateKey);
    }
  }

  /**
   * Allocate and register treatments for a list of experiment names. Only the first 10 experiment
   * names are used.
   *
   * <p><b>Note</b>: This method returns immediately and returns with a wrapping handle object
   * {@see TreatmentCommandHandle}. The callback will be invoked when the treatments are allocated,
   * and will contain the treatments in the handle. {@see initialize} must be called first.
   *
   * @param callback The callback that will be invoked when treatments are allocated
   * @return The TreatmentHandle that accompanies the callback. You can use this later to see if
   *     treatments were allocated.
   */
  public static TreatmentCommandHandle allocateAndRecordTreatments(
      TreatmentCommandCallback callback, String... experimentNames)
      throws GameLabInitializationException {
    return treatmentManager.allocateAndRecordTreatments(callback, experimentNames);
  }
}
