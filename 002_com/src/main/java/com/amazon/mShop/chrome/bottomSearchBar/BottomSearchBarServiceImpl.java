/*
 * Decides whether the bottom search bar is used: it is supported only when the device is not a
 * tablet, the app is not the business app and the user is not a business user, and enabled only
 * when supported and the weblab check is on.
 */
package com.amazon.mShop.chrome.bottomSearchBar;

import androidx.annotation.Keep;

import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.weblab.WeblabHelper;

@Keep
public class BottomSearchBarServiceImpl implements BottomSearchBarService {

    @Override
    public boolean isBottomSearchBarEnabled() {
        if (isBottomSearchBarSupported()) {
            return WeblabHelper.isSearchBarAtBottomWeblabEnabled();
        }

        return false;
    }

    @Override
    public boolean isBottomSearchBarSupported() {
        return !(GNOUtils.isTablet() || GNOUtils.isBusinessApp() || GNOUtils.isBusinessUser());
    }
}
