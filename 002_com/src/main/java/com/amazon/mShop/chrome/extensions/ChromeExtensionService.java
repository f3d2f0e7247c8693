package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.skin.SkinConfig;

import java.util.Map;

/**
 * Service of the configurable chrome: the action bar manager and the skins that remote chrome
 * data gives to pages.
 */
public interface ChromeExtensionService {
    ChromeActionBarManager getChromeActionBarManager();

    /**
     * @return true if the skin was changed for the page the activity or fragment shows
     */
    boolean updateConfigurableSkinConfigForNavigation(Activity activity, Fragment fragment);

    boolean isEnabled();

    boolean isRemoteFetchEnabled();

    boolean isAlexaInSearchBarEnabled();

    void updateTopNavActionBar(Activity currentActivity, SkinConfig skinConfig,
                               Map<SkinConfig.TopNavItemType, View> customTopNavItems);
}
