package com.amazon.mShop.mdcs.utils;

public final class Constants {
  private Constants() {
  }

  /**
   * Returns true if this is a debug build.
   *
   * @return true if this is a debug build
   */
  public static boolean isDebugBuild() {
    // Callers pick beta hosts and the dev config name when this is true.
    return false;
  }
}
