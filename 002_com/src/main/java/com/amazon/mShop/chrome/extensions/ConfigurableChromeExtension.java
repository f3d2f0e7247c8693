package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.skin.SkinConfig;

/**
 * T is the extension's configuration type; a base configuration built from a skin can be passed to
 * applyConfiguration.
 */
public interface ConfigurableChromeExtension<T> {
    /**
     * get the base configuration of this chrome extension given a skin
     *
     * @param skinConfig
     * @return base configuration of this chrome extension given this skin
     */
    T getBaseConfiguration(SkinConfig skinConfig);

    /**
     * apply configuration to this chrome extension
     *
     * @param config
     */
    void applyConfiguration(T config);
}
