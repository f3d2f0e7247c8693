package com.amazon.mShop.storemodes.action;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.controller.StoreModesController;

/**
 * The store's close action, an extension of the store's chrome that its close button performs:
 * the customer leaves the open store for the screen below it.
 */
@Keep
public class StoreModesCloseAction implements StoreModesAction {

    /** Closes the open store; nothing when none is open. */
    public void execute() {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        if (store != null) {
            StoreModesController.getInstance().closeStoreModesNavigationGroup(store, true,
                    getClass().getSimpleName(), "egressReasonTrackingTypeByCloseButton");
        }
    }
}
