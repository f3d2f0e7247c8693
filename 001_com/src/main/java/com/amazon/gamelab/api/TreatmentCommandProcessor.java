package com.amazon.gamelab.api;

import java.util.Map;
import java.util.Set;

/** Subclasses must implement process * */
abstract class TreatmentCommandProcessor extends Loggable {

  private TreatmentCommandProcessor nextProcessor;

  /** Set the next process */
  TreatmentCommandProcessor(TreatmentCommandProcessor nextProcessor) {
    setNextProcessor(nextProcessor);
  }

  TreatmentCommandProcessor getNextProcessor() {
    return nextProcessor;
  }

  void setNextProcessor(TreatmentCommandProcessor nextProcessor) {
    this.nextProcessor = nextProcessor;
  }

  /** Chains another processor to the returned processor * */
  TreatmentCommandProcessor chainProcessor(TreatmentCommandProcessor nextProcessor) {
    setNextProcessor(nextProcessor);
    return nextProcessor;
  }

  void doProcess(
      InternalInterfaces.TreatmentCommand command,
      Set<String> experiments,
      Map<String, Treatment> result) {
    // An interrupted thread stops the chain here: neither this processor nor any later one runs,
    // and result keeps whatever earlier processors already wrote.
    if (!Thread.currentThread().isInterrupted()) {
      process(command, experiments, result);

      if (getNextProcessor() != null) {
        // All processors share the same command, experiments and result map, so later processors
        // see earlier writes.
        getNextProcessor().doProcess(command, experiments, result);
      }
    }
  }

  /**
   * Each subclass must implement process
   *
   * @param command The command that is being executed
   * @param experiments The list of experiment names
   * @param result The results that will be set into the handle
   */
  abstract void process(
      InternalInterfaces.TreatmentCommand command,
      Set<String> experiments,
      Map<String, Treatment> result);
}
