package com.amazon.mShop.bottomsheetframework;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.extension.StoreModesBottomNavEventListener;

/**
 * The bottom sheet framework's listener of a store's bottom nav: a store's context switcher tab
 * ("cs") opens the context switcher of that store.
 */
@Keep
public class BottomSheetFrameworkStoreModesTabsEventListener implements StoreModesBottomNavEventListener {

    @Override
    public void onTabUpdated(final View tabView, final String buttonType, final String storeName, final int position) {
        if ("cs".equals(buttonType) && tabView instanceof ViewGroup) {
            BottomSheetFrameworkManagerImpl.getInstance().registerContextSwitcherOnStoreMode((ViewGroup) tabView, storeName);
        }
    }
}
