/*
 * Relays user events to the skin config service through its UserListener side; only sign-out also
 * rebuilds the bottom-tab navigation group.
 */
package com.amazon.mShop.bottomTabs;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Forwards the following user events to the Skin config service:
 *
 * <p>User updated, user signed in, user signed out
 */
@Keep
public class ChromeUserEventCoordinator implements UserListener {
  private static final String TAG = ChromeUserEventCoordinator.class.getSimpleName();

  @Override
  public void userUpdated(User user) {
    ((UserListener) ShopKitProvider.getService(SkinConfigService.class)).userUpdated(user);
  }

  @Override
  public void userSignedIn(User user) {
    ((UserListener) ShopKitProvider.getService(SkinConfigService.class)).userSignedIn(user);
  }

  @Override
  public void userSignedOut() {
    ((UserListener) ShopKitProvider.getService(SkinConfigService.class)).userSignedOut();
    // The reset follows the skin service notification; each cast above throws ClassCastException
    // if that service object does not implement UserListener.
    Log.v(TAG, "User signed out, recreating navigation group...");
    NavigationGroupCreator.resetNavigationGroup();
  }
}
