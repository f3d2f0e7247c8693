/*
 * Creates the Inspire tab's fragment by asking SSNAP's launch manager for the non-modal feature,
 * with InspireController supplying both the launch payload and the lifecycle callbacks. The chrome
 * settings are built once per generator in the constructor and handed out through getParameters.
 */
package com.amazon.mShop.inspireTab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.UiRenderingMode;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * {@link FragmentGenerator} implementation for Inspire.
 */
public class InspireFragmentGenerator extends FragmentGenerator {
    private final Bundle uiParams = new Bundle();

    /**
     * Fills the bundle before any caller can read getParameters.
     */
    public InspireFragmentGenerator() {
        setUiParams();
    }

    private void setUiParams() {
        //Set ui params: hidden top nav, dark bottom nav that does not auto hide
        uiParams.putSerializable("ui.disable.bottomnav.auto.hide", true);
        uiParams.putSerializable("ui.content.style", UiContentStyle.PAGE);
        uiParams.putBoolean("ui.topnav.hidden", true);
        uiParams.putSerializable("ui.bottomnav.colormode", UiRenderingMode.DarkMode);
        uiParams.putInt("ui.window.behind_systemBars", 1);
    }

    @Override
    public Fragment newInstance() {
        // The payload is read at creation time, so a media id stored earlier by the routing rule
        // opens the feed on that content.
        final InspireController inspireController = InspireController.getInstance();
        final FeatureLaunchParameters parameters = new FeatureLaunchParameters.Builder()
                .featureName("immersivevisualexperience-nonmodal")
                .launchPoint("inspire_tab")
                .launchOptions(inspireController.getInspirePayloadBundle())
                .lifecycleListener(inspireController)
                .build();
        return ShopKitProvider.getService(SsnapService.class).getLaunchManager()
                .fragmentForFeature(parameters);
    }

    @Override
    public Bundle getParameters() {
        // The same Bundle instance is returned on every call, so changes made by one caller show
        // up in later reads.
        return uiParams;
    }
}
