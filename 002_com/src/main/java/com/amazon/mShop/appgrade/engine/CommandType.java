/*
 * Kinds of command; web view commands put their constant's name in their intent.
 */
package com.amazon.mShop.appgrade.engine;

/**
 * Types of commands.
 */
public enum CommandType {
  HARD_WALL_WEB_VIEW,
  SOFT_WALL_WEB_VIEW,
  KILL_SWITCH_WEB_VIEW,
  SSNAP_VIEW,
  BACK_GROUND_TASK,
}
