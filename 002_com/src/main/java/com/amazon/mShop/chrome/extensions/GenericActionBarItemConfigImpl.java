package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.skin.SkinConfig;

/**
 * Configuration of an action bar item: the skin it is drawn with and its background colour.
 */
public class GenericActionBarItemConfigImpl implements GenericActionBarItemConfig {
    private SkinConfig mSkinConfig;
    private int mBackgroundColor;

    @Override
    public void setSkinConfig(final SkinConfig skinConfig) {
        mSkinConfig = skinConfig;
    }

    /**
     * @return the skin config, or null until one is set
     */
    public SkinConfig getSkinConfig() {
        return mSkinConfig;
    }

    @Override
    public void setBackgroundColor(final int color) {
        mBackgroundColor = color;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColor;
    }
}
