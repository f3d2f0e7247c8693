package com.amazon.mShop.web;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mobile.mash.api.NavigationParameters;

public class MShopModalWebFragmentGenerator extends MShopWebFragmentGenerator {

    /**
     * Always holds the MODAL content style.
     */
    private Bundle uiParams = new Bundle();

    public MShopModalWebFragmentGenerator(final NavigationParameters navigationParameters) {
        super(navigationParameters);
        uiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
    }

    @Override
    public Fragment newInstance() {
        return MShopModalWebFragment.newInstance(getNavigationParameters());
    }

    /**
     * Returns the UI parameters bundle, not the navigation parameters.
     */
    @Override
    public Bundle getParameters() {
        return uiParams;
    }

}
