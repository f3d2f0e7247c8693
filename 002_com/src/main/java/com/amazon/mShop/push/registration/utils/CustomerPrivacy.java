/*
 * Decides whether device data may be logged. It is allowed for every flavor except "johnnyWalker",
 * which also needs the stored data-usage agreement flag to be true; an absent flag reads as false.
 */
package com.amazon.mShop.push.registration.utils;

import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.rio.j2me.client.persistence.DataStore;

public class CustomerPrivacy {
    private static final String IS_DATA_USAGE_POPUP_AGREED = "isDataUsagePopupAgreed";

    public boolean canLogData() {
        return (!isJohnnyWalker() || didUserAgreeToPopUp());
    }

    private boolean isJohnnyWalker() {
        return "johnnyWalker".equals(GNOUtils.getCurrentFlavor());
    }

    private boolean didUserAgreeToPopUp() {
        final DataStore dataStore = AndroidPlatform.getInstance().getDataStore();
        return dataStore.getBoolean(IS_DATA_USAGE_POPUP_AGREED, false);
    }
}
