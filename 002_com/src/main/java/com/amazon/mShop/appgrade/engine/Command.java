package com.amazon.mShop.appgrade.engine;

/**
 * A command interface that appgrade can execute on demand.
 */

public interface Command {

  /**
   * Executes the command.
   */
  void execute();

  /**
   * Cancels any background running command.
   */
  void cancel();

  /**
   * Unique id for the command.
   *
   * @return id of the command.
   */
  String getId();

  /**
   * Whether the command is still showing or running, so the same command is not started again.
   */
  boolean isActive();

  /**
   * Removes what the command shows before another command runs.
   */
  void dismiss();
}
