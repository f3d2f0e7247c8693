package com.amazon.mShop.appUI;

/**
 * Resource ids for AppUI.
 */
public final class R$layout {

  /**
   * Holds constant ids only, so no instance is ever created.
   */
  private R$layout() {};

  /**
   * Layout file for the bottom sheet shown by
   * {@link com.amazon.mShop.appUI.bottomsheet.AppCXBottomSheetController}.
   */
  public static final int nbbs_layout = 2131558738;

  public static final int root_layout = 2131558785;
}
