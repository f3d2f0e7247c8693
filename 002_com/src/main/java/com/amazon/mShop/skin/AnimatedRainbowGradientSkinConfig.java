package com.amazon.mShop.skin;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

/** Concrete skin class for a transparent rainbow gradient chrome */
public class AnimatedRainbowGradientSkinConfig extends SkyGradientSkinConfig {

    /**
     * This is package-private, so only classes in this package can create this skin.
     */
    AnimatedRainbowGradientSkinConfig() {}

    /**
     * The status bar, action bar and search container all take this transparent id. Changing it
     * changes all three at once.
     */
    @Override
    protected int getPrimaryColorId() {
        return R.color.transparent;
    }

    /**
     * Return transparent colour that will be used to set the color of the status bar
     *
     * @return Transparent color of the status bar
     */
    @Override
    public Optional<Integer> getStatusBarColor() {
        return Optional.of(getPrimaryColorId());
    }

    /**
     * Returns the background color of the action bar
     *
     * @return An integer that denotes a color id
     */
    @Override
    public int getActionBarBackground() {
        return getPrimaryColorId();
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        // The parent's style object is changed in place. Only the container colour and background
        // resource are replaced, and every other parent setting carries over.
        final SearchBarStyleProperties searchBarStyleProperties = super.getSearchBarStyle();
        searchBarStyleProperties.setContainerBackgroundColorId(getSearchBackgroundColor());
        searchBarStyleProperties.setContainerBackgroundResourceId(R.drawable.transparent_drawable);
        return searchBarStyleProperties;
    }

    /**
     * Returns the color id for the search bar background color
     * @return transparent color that will be used as the search bar background
     */
    @Override
    public int getSearchBackgroundColor() {
        return getPrimaryColorId();
    }

    /**
     * Returns the id of the animated button background drawable for action bar.
     *
     * @return The action bar button background id
     */
    @Override
    public int getActionBarButtonBackground() {
        return R.drawable.animated_rainbow_gradient_action_bar_button_bg_drawable;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return R.color.rainbow_gradient_appBar_bgColor;
    }
}
