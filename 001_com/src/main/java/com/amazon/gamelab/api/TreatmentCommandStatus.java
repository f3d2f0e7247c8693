package com.amazon.gamelab.api;

/** The status of a TreatmentCommand */
public enum TreatmentCommandStatus {
  /** Command has not been started */
  PENDING,
  /** Command is running */
  RUNNING,
  /** Command has finished */
  FINISHED
}
