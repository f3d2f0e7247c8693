package com.amazon.mShop.skin;

/**
 * Service that holds the skin the chrome is drawn with, and tells its listeners when it changes.
 */
public interface SkinConfigService {
    void addSkinConfigListener(SkinConfigListener listener);

    void removeSkinConfigListener(SkinConfigListener listener);

    SkinConfig getSkinConfig();

    /**
     * Sets the skin in use; the listeners are told only when notify is true.
     */
    void setSkinConfig(SkinConfig skinConfig, boolean notify);

    /**
     * @return true if the skin was chosen again and changed
     */
    boolean resetSkinConfig();

    boolean isSkyEnabled();

    boolean isBlackBeltEnabled();

    boolean isGradientEnabled();

    boolean isGradientAnimated();
}
