/*
 * Settings shared by action bar items: a skin config and a background color.
 */
package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.skin.SkinConfig;

public interface GenericActionBarItemConfig {
    void setSkinConfig(SkinConfig skinConfig);
    void setBackgroundColor(int color);
    int getBackgroundColor();
}
