/*
 * Gives action bar items a generic configuration: the base config takes the skin's action bar
 * button background, and applying a config sets that background on the item's view.
 */
package com.amazon.mShop.chrome.actionbar;

import com.amazon.mShop.chrome.extensions.ConfigurableChromeExtension;
import com.amazon.mShop.chrome.extensions.GenericActionBarItemConfig;
import com.amazon.mShop.chrome.extensions.GenericActionBarItemConfigImpl;
import com.amazon.mShop.skin.SkinConfig;

/**
 * ActionBar item controller configurable with a generic item configuration.
 */
public abstract class ConfigurableActionBarItemViewController extends BaseActionBarItemViewController
        implements ConfigurableChromeExtension<GenericActionBarItemConfig> {

    @Override
    public GenericActionBarItemConfig getBaseConfiguration(SkinConfig skinConfig) {
        GenericActionBarItemConfig actionBarItemConfig = new GenericActionBarItemConfigImpl();
        if (skinConfig != null) {
            actionBarItemConfig.setSkinConfig(skinConfig);
            actionBarItemConfig.setBackgroundColor(skinConfig.getActionBarButtonBackground());
        }
        return actionBarItemConfig;
    }

    @Override
    public void applyConfiguration(GenericActionBarItemConfig config) {
        int backgroundResource = config.getBackgroundColor();
        // Zero means no background resource was given, so the view keeps its current background.
        if (backgroundResource != 0) {
            // False when init has not run or findView found no view; the config is then silently
            // ignored.
            if (isAvailable()) {
                mView.setBackgroundResource(backgroundResource);
            }
        }
    }
}
