/*
 * Builds the bottom-tab navigation group from the retail scope once the first activity exists, and
 * prewarms one fixed feature when the app becomes ready for interaction. The static reset path,
 * called from the marketplace and user coordinators, makes a fresh group object from the same
 * scope and rebuilds through recreateNavigationGroup.
 */
package com.amazon.mShop.bottomTabs;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.bottomtabs.InspireTabController;
import com.amazon.mShop.scope.app.RetailScopeHolder;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class NavigationGroupCreator extends AppStartupListener {
  private static final String TAG = NavigationGroupCreator.class.getSimpleName();

  public static void resetNavigationGroup() {
    Log.v(TAG, "First activity created, creating navigation group...");
    recreateNavigationGroup(RetailScopeHolder.getRetailScope());
  }

  /**
   * Calls createNavigationGroup and then removeNavigationGroup with the bottom tab stack's name,
   * in that order, on a new group object built from the given dependencies.
   */
  public static void recreateNavigationGroup(CXINavigationGroupDependencies dependencies) {
    String groupName = BottomTabStack.NAME;
    CXINavigationGroup navGroup = CXINavigationGroup.createWith(dependencies);
    navGroup.createNavigationGroup();
    navGroup.removeNavigationGroup(groupName);
  }

  @Override
  public void onReadyForUserInteraction() {
    super.onReadyForUserInteraction();// Call Prewarm here if inspire tab is enabled

    // All three checks must pass, and evaluation stops at the first false one.
    if (InspireTabController.isEnabled()
        && WeblabHelper.isInspireTabEnabled()
        && WeblabHelper.isInspireFeaturePrewarmEnabled()) {
      SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);

      if (ssnapService.isAvailable()) {
        ssnapService
            .getLaunchManager()
            .prewarmFeature("immersivevisualexperience-nonmodal");
      }
    }
  }

  @Override
  public void onFirstActivityCreated() {
    super.onFirstActivityCreated();

    Log.v(TAG, "First activity created, creating navigation group...");
    CXINavigationGroup navigationGroup =
        CXINavigationGroup.createWith(RetailScopeHolder.getRetailScope());
    navigationGroup.createNavigationGroup();
  }
}
