package com.amazon.mShop.web;

import android.os.Bundle;

import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mobile.mash.navigate.ActionBarMode;

public class MShopModalWebMigrationActivity extends MShopWebMigrationActivity implements ModalContext {

    @Override
    protected MShopWebMigrationFragment createFragment(final Bundle navigationParameterBundle) {
        return MShopModalWebFragment.newInstance(navigationParameterBundle);
    }

     @Override
     public void onActionBarModeChanged(final ActionBarMode newActionBarMode) {
        // The drawer is locked or unlocked before the superclass handles the mode change.
        if (ActionBarMode.MODAL.equals(newActionBarMode)) {
            NavMenuUtils.lockGNODrawer(this, false);
        } else {
            NavMenuUtils.unlockGNODrawer(this);
        }
        super.onActionBarModeChanged(newActionBarMode);
     }

     /**
      * Gets the current action bar mode from the fragment's uiContentStyle
      */
     @Override
     public ActionBarMode getCurrentActionBarMode() {
         return isModalEnabled() ? ActionBarMode.MODAL : ActionBarMode.DEFAULT;
     }

    /**
     * Modal is enabled by default. It is disabled only when the fragment's UiParams bundle
     * holds a content style value that is not MODAL.
     */
    @Override
    public boolean isModalEnabled() {
        final MShopWebMigrationFragment fragment = getTopFragment();
        if (fragment != null) {
            final UiContentStyle uiContentStyle = UiParams.getStyle(fragment.getUiParams(), UiContentStyle.MODAL);
            return UiContentStyle.MODAL.equals(uiContentStyle);
        }
        // Before any fragment exists, modal mode is assumed.
        return true;
    }

}
