package com.amazon.mShop.appUI;

/**
 * Resource ids for AppUI.
 */
public final class R$dimen {

  /**
   * Holds constant ids only, so no instance is ever created.
   */
  private R$dimen() {};

  /**
   * Corner radius of the non-blocking bottom sheet.
   */
  public static final int nbbs_corner_radius = 2131165991;
}
