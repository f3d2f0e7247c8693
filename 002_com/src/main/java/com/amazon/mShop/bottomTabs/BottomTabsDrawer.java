/*
 * Provides a GNODrawer that does nothing: listener, lock, toggle and unlock calls are ignored, and
 * isUnlocked always reports true.
 */
package com.amazon.mShop.bottomTabs;

import com.amazon.mShop.gno.GNODrawer;

public class BottomTabsDrawer implements GNODrawer {
  @Override
  public void addListener(GNODrawerListener drawerListener) {
  }

  @Override
  public void removeListener(GNODrawerListener drawerListener) {
  }

  @Override
  public void lock(boolean enabled) {
  }

  @Override
  public boolean isUnlocked() {
    return true;
  }

  @Override
  public void toggle() {
  }

  @Override
  public void unlock() {

  }
}
