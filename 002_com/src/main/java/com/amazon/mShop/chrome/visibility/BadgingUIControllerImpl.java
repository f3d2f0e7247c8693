package com.amazon.mShop.chrome.visibility;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.bottomtabs.MeTabController;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;

/**
 * Updates the notification badges that the chrome shows, through the extensions of its manager.
 */
@Keep
public class BadgingUIControllerImpl implements ChromeExtensionManager.ChromeExtensionManagerAware {
    private ChromeExtensionManager mChromeExtensionManager;

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager;
    }

    /**
     * Updates the badge of each Me tab of the chrome.
     */
    public void updateMeTabNotificationBadge() {
        mChromeExtensionManager.execute(MeTabController.class, MeTabController::updateNotificationBadge);
    }
}
