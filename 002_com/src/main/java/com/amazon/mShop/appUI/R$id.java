/*
 * Holds integer view ids for the app UI as constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.amazon.mShop.appUI;

/**
 * Resource ids for AppUI.
 */
public final class R$id {

  private R$id() {};

  public static final int nbbs_container = 2131362937;

  public static final int nbbs_content = 2131362938;

  /**
   * The bottom sheet controller anchors its root view to the top of this view.
   */
  public static final int bottom_fixed_bar_container = 2131362288;

  public static final int bottom_tab_nav_bar = 2131362303;
  
  /**
   * The bottom sheet controller returns this id as its root view id.
   */
  public static final int non_blocking_bottom_sheet_container = 2131362942;
}
