/*
 * Gives the sky skin a gradient look by overriding the parent's choices of colors, drawables,
 * layouts, dimensions and cart-count font. Many getters read color strings from resources and
 * either parse them with Color.parseColor or pass left/right pairs to SkinConfigHelper to build
 * gradient drawables. Results for the app bar and the search bar depend on whether
 * BottomSearchBarService reports the bottom search bar enabled. That check runs on every call and
 * is never cached. The transparent primary color still feeds inherited parent logic, such as the
 * container color the parent applies to both search bar styles.
 */
package com.amazon.mShop.skin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

/**
 * The gradient variant of the sky skin.
 */
public class SkyGradientSkinConfig extends SkySkinConfig {
    /**
     * The parent applies this as the container color of both search bar styles. getSearchBarStyle
     * below overwrites it, so only the action-bar-hidden style keeps the transparent container.
     */
    @Override
    protected int getPrimaryColorId() {
        return R.color.transparent;
    }

    /**
     * Builds a new two-stop drawable on each call from the left and right top bar color resources,
     * blended horizontally from left to right.
     */
    @Override
    public Drawable getModalTopBarBackground() {
        int[] colors = {ContextCompat.getColor(APP_CONTEXT, R.color.gradient_top_bar_left), ContextCompat.getColor(APP_CONTEXT, R.color.gradient_top_bar_right)};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * Parses a color string resource at call time. Color.parseColor throws
     * IllegalArgumentException if the string is not a color format it recognises.
     */
    @Override
    public int getSelectedBottomTabIconColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public int getUnselectedBottomTabIconColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.amznBlack));
    }

    /**
     * Returns the color string as written in resources, not a parsed int.
     */
    @SuppressLint("ResourceType")
    @Override
    public String getSsnapGradientColor() {
        return APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_left);
    }

    @Override
    public int getSelectedTabIndicatorColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public String getStatusBarStyle() {
        return "dark";
    }

    @Override
    public int getActionBarBackground() {
        return R.drawable.gradient_navbar_background;
    }

    /**
     * Uses the same left/right pair as the modal top bar, but built by SkinConfigHelper from the
     * string resources rather than from color resources.
     */
    @Override
    public Drawable getActionBarBackgroundDrawable() {
        return SkinConfigHelper.createDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_left), APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_right)});

    }

    @Override
    public int getCartLeftPaddingOneDigit() {
        return R.dimen.sky_gradient_cart_count_left_padding_one_digit;
    }

    @Override
    public int getCartLeftPaddingTwoDigits() {
        return R.dimen.sky_gradient_cart_count_left_padding_two_digits;
    }

    @Override
    public int getCartLeftPaddingThreeDigits() {
        return R.dimen.sky_gradient_cart_count_left_padding_three_digits;
    }

    /**
     * Same pattern as the parent, but loads the bold face. Any exception while loading, such as a
     * missing asset, yields absent instead of propagating. A new Typeface is created on each call.
     */
    @Override
    public Optional<Typeface> getCartCountFont() {
        Optional<Typeface> currentTypeFace = Optional.absent();
        try {
            currentTypeFace = Optional.of(Typeface.createFromAsset(APP_CONTEXT.getAssets(), "fonts/amazonember_bd.ttf"));
        } catch (Exception e) {}
        return currentTypeFace;
    }

    /**
     * Unlike the parent, ignores the status bar weblab treatment and always returns this fixed
     * color.
     */
    @Override
    public Optional<Integer> getStatusBarColor() {
        return Optional.of(R.color.gradient_status_bar_color);
    }

    @Override
    public Drawable getStatusBarBackgroundDrawable() {
        return SkinConfigHelper.createStatusBarBackgroundDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_left), APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_right)});
    }

    @Override
    public int getAppBarTextColor() {
        return R.color.gradient_appBar_text_color;
    }

    @Override
    public int getAppBarTextColorV2() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.gradient_appBar_text_color));
    }

    @Override
    public Optional<Integer> getEmptyCartImageResId() {
        return Optional.of(R.drawable.chrome_action_bar_cart_empty_cxi);
    }

    @Override
    public int getCartImageResId() {
        return R.drawable.chrome_action_bar_cart_cxi;
    }

    @Override
    public int getCartTextColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public int getAppBarLocationImageResId() {
        return R.drawable.chrome_action_bar_location_cxi;
    }

    /**
     * Only three items get gradient-skin drawables here. Any other type, including
     * BRAND_LOGO_BUTTON, yields absent.
     */
    @Override
    public Optional<Integer> getTopNavButtonDefaultImageDrawableResId(SkinConfig.TopNavItemType iconToReturn) {
        switch (iconToReturn) {
            case HAMBURGER_BUTTON:
                return Optional.of(R.drawable.chrome_action_bar_burger_cxi);
            case SEARCH_ICON_BUTTON:
                return Optional.of(R.drawable.chrome_action_bar_search_cxi);
            case VOICE_BUTTON:
                return Optional.of(R.drawable.chrome_action_bar_voice_cxi);
            default:
                return Optional.absent();
        }
    }

    /**
     * The parent returns its cached style after re-applying its own container color, search icon
     * and text background. These overrides must come after the super call or they would be reset.
     * Because the same cached object is mutated on every call, the background branch reflects the
     * bottom search bar setting at the time of the latest call.
     */
    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        SearchBarStyleProperties searchBarStyleProperties = super.getSearchBarStyle();
        searchBarStyleProperties.setContainerBackgroundColorId(getSearchBackgroundColor());
        // With the bottom search bar on, the container uses the single chromeless top color.
        // Otherwise it matches the action bar gradient resource and drawable.
        if (ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()) {
            searchBarStyleProperties.setContainerBackgroundResourceId(R.color.chromeless_top_chrome_color);
            searchBarStyleProperties.setContainerBackgroundDrawable(
                SkinConfigHelper.createDrawable(
                        new String[]{APP_CONTEXT.getResources().getString(R.string.chromeless_top_chrome_color)}));
        } else {
            searchBarStyleProperties.setContainerBackgroundResourceId(getActionBarBackground());
            searchBarStyleProperties.setContainerBackgroundDrawable(getActionBarBackgroundDrawable());
        }
        searchBarStyleProperties.setSearchIconDrawableId(R.drawable.chrome_action_bar_search_cxi);
        searchBarStyleProperties.setSearchBarTextBackroundDrawableId(R.drawable.search_bg);
        searchBarStyleProperties.setTextPaddingBottomDimenId(R.dimen.sky_gradient_rounded_search_edit_text_padding_bottom);
        searchBarStyleProperties.setTextPaddingLeftDimenId(R.dimen.sky_gradient_rounded_search_edit_text_padding_left);
        searchBarStyleProperties.setMarginLeftDimenId(R.dimen.sky_gradient_rounded_search_bar_margin_left);
        searchBarStyleProperties.setMarginRightDimenId(R.dimen.sky_gradient_rounded_search_bar_margin_right);
        searchBarStyleProperties.setMarginBottomDimenId(R.dimen.sky_gradient_rounded_search_bar_margin_bottom);

        searchBarStyleProperties.setTextSizeDimenId(R.dimen.cxi_search_text_size);
        return searchBarStyleProperties;
    }

    @Override
    public int getActionBarButtonBackground() {
        return R.drawable.gradient_action_bar_button_bg_drawable;
    }

    @Override
    public int getActionBarLayoutResId() {
        return R.layout.chrome_sky_gradient_action_bar;
    }

    @Override
    public int getSearchBackgroundColor() {
        return R.color.gradient_search_entry_background_color;
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        return R.drawable.gradient_menu_header_bg_drawable;
    }

    /**
     * Returns a drawable resource id: the navbar gradient when the bottom search bar is enabled,
     * otherwise the glow bar drawable.
     */
    @Override
    public int getAppBarBackgroundColor() {
        return ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled() ?
                R.drawable.gradient_navbar_background :
                R.drawable.gradient_glow_bar_bg_drawable;
    }

    /**
     * Drawable counterpart of the method above. With the bottom search bar enabled it is built
     * from the top bar color pair, the same as the action bar; otherwise it is built from the glow
     * bar color pair.
     */
    @Override
    public Drawable getAppBarBackgroundDrawable() {
        return ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled() ?
                SkinConfigHelper.createDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_left),
                        APP_CONTEXT.getResources().getString(R.string.gradient_top_bar_right)}) :
                SkinConfigHelper.createDrawable(new String[]{APP_CONTEXT.getResources().getString(R.string.gradient_glow_bar_left),
                        APP_CONTEXT.getResources().getString(R.string.gradient_glow_bar_right)});
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        return R.layout.gradient_sky_rounded_search_buttons_components_cxi;
    }

}
