package com.amazon.mShop.bottomTabs;

/**
 * Responsible for receiving notifications when bottom bars height is changed
 */
public interface BottomBarsUpdateListener {
  /**
   * Callback indicates that bottom tabs and bottom extra bars height is changed with new value
   *
   * @param bottomTabsHeight      new bottom tabs height in pixels
   * @param bottomExtraBarsHeight new bottom extra bars height in pixels
   */
  void onHeightChanged(int bottomTabsHeight, int bottomExtraBarsHeight);
}
