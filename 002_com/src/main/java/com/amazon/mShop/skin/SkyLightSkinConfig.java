/*
 * Light variant of the sky skin: it overrides the color and drawable resource ids that
 * SkySkinConfig reads. It also picks the status bar color from the inherited mIsNewStatusBarColor
 * flag.
 */
package com.amazon.mShop.skin;

import com.amazon.mShop.chrome.R;
import com.google.common.base.Optional;

public class SkyLightSkinConfig extends SkySkinConfig {

    @Override
    protected int getPrimaryColorId() {
        return R.color.sky_light_bgColor;
    }

    @Override
    protected int getSkyBackgroundDrawable() {
        // The plain drawable goes first and the chrome-prefixed one second.
        // SkinConfigHelper.getProperResId decides which id comes back.
        return SkinConfigHelper.getProperResId(R.drawable.sky_light_bg_drawable,
                R.drawable.chrome_sky_light_bg_drawable);
    }

    @Override
    protected int getMenuHeaderBackgroundDrawable() {
        return SkinConfigHelper.getProperResId(R.drawable.sky_light_menu_header_bg_drawable,
                R.drawable.chrome_sky_light_menu_header_bg_drawable);
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        // With the flag off, the status bar reuses the primary background color; with it on, a
        // separate color is used. Both paths return a present Optional.
        if (!mIsNewStatusBarColor) {
            return Optional.of(getPrimaryColorId());
        }

        return Optional.of(R.color.sky_light_new_status_bar_color);
    }

}
