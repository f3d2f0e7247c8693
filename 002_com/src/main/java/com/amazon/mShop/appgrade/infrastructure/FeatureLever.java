package com.amazon.mShop.appgrade.infrastructure;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.platform.Platform;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Provides an on-off switch for the entire feature-set.
 */
public class FeatureLever {

    /**
     * Is the feature deactivated?
     *
     * @return true when the app version ends with "600" and the user has not agreed to the data usage pop-up
     */
    public boolean isOff() {
        // Off only when both conditions hold. Any other version name leaves the feature on,
        // whatever the pop-up answer.
        return isJohnnyWalker() && !didUserAgreeToMIITPopUp();
    }

    private boolean isJohnnyWalker() {
        final ApplicationInformation info = ShopKitProvider.getService(ApplicationInformation.class);
        final String versionName = info.getVersionName();
        // A null version name would throw NullPointerException here.
        return versionName.endsWith("600");
    }

    private boolean didUserAgreeToMIITPopUp() {
        // A missing preference counts as not agreed.
        return Platform.Factory.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false);
    }

}
