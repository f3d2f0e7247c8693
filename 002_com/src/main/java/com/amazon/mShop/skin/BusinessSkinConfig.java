/*
 * Supplies the business skin: colors, drawables and resource ids for the app chrome (action bar,
 * app bar, status bar, modal top bar, search bar and bottom tabs). It extends SkySkinConfig and
 * overrides most of its appearance getters. Some getters return resource ids, others return
 * drawables or ARGB ints, and these are built at call time from strings in APP_CONTEXT resources.
 * getSearchBarStyle takes the parent's style object and rewrites its container and text background
 * fields with this class's values.
 */
package com.amazon.mShop.skin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

public class BusinessSkinConfig extends SkySkinConfig {
    /**
     * Color resource id, not a resolved color; it backs the primary color and both stops of the
     * modal top bar gradient.
     */
    protected static final int BUSINESS_COLOR = R.color.business_bgColor;

    @Override
    protected int getPrimaryColorId() {
        return BUSINESS_COLOR;
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        // Shares getBusinessBackgroundDrawable with the action-bar button, so overriding that one
        // method changes both.
        return getBusinessBackgroundDrawable();
    }

    @Override
    public int getActionBarButtonBackground() {
        return getBusinessBackgroundDrawable();
    }

    @Override
    public int getActionBarBackground() {
        // Goes through getPrimaryColorId rather than BUSINESS_COLOR, so a subclass that changes
        // the primary color also changes the action bar.
        return getPrimaryColorId();
    }

    @Override
    public Drawable getActionBarBackgroundDrawable() {
        return SkinConfigHelper.createDrawable(APP_CONTEXT.getResources().getString(R.string.business_actionbar_bg_Color));
    }

    @Override
    @SuppressLint({"ResourceType"})
    public String getSsnapGradientColor() {
        // The lint suppression is needed because a color resource id is passed to getString, which
        // reads the color's value as text.
        return APP_CONTEXT.getResources().getString(R.color.business_hamburger_ssnap_bgColor);
    }

    @Override
    public Drawable getModalTopBarBackground() {
        // Both gradient stops resolve to the same color, so the result is a flat fill shaped as a
        // GradientDrawable.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(APP_CONTEXT, BUSINESS_COLOR), ContextCompat.getColor(APP_CONTEXT, BUSINESS_COLOR)});
    }

    @Override
    protected int getSkyBackgroundDrawable() {
        return R.drawable.sky_light_bg_drawable;
    }

    protected int getBusinessBackgroundDrawable() {
        return R.drawable.business_bg_drawable;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return R.color.business_appBar_bgColor;
    }

    @Override
    public Drawable getAppBarBackgroundDrawable() {
        return SkinConfigHelper.createDrawable(APP_CONTEXT.getResources().getString(R.string.business_appBar_bg_Color));
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        // The Optional holds the color resource id, not a resolved ARGB value.
        return Optional.of(getPrimaryColorId());
    }

    @Override
    public Drawable getStatusBarBackgroundDrawable() {
        return SkinConfigHelper.createStatusBarBackgroundDrawable(APP_CONTEXT.getResources().getString(R.string.business_actionbar_bg_Color));
    }

    @Override
    public int getAppBarLocationImageResId() {
        return R.drawable.location_white;
    }

    @Override
    public int getAppBarTextColor() {
        return R.color.business_appBar_text_color;
    }

    @Override
    public String getLogoResId() {
        // Returns a fully qualified resource name string, not an integer id, so the caller must
        // resolve it.
        return "com.amazon.mShop.android.lib:drawable/ab_logo";
    }

    @Override
    public String getPrimeLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/ab_logo_prime";
    }

    @Override
    protected int getSearchIconDrawableResId() {
        // SkinConfigHelper chooses between the plain and chrome-prefixed icon; this class does not
        // decide which one is used.
        return SkinConfigHelper.getProperResId(R.drawable.ab_search_bar_search_icon, R.drawable.chrome_ab_search_bar_search_icon);
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        return SkinConfigHelper.getProperResId(R.layout.ab_search_bar_buttons_component, R.layout.chrome_ab_search_bar_buttons_component);
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        // The parent's properties are changed in place and returned. The container color, resource
        // id, text background and container drawable are all replaced by the business values.
        SearchBarStyleProperties props = super.getSearchBarStyle();
        props.setContainerBackgroundColorId(getSearchBackgroundColor());
        // This passes a color resource id, because getActionBarBackground returns the primary
        // color id here.
        props.setContainerBackgroundResourceId(getActionBarBackground());
        props.setSearchBarTextBackroundDrawableId(R.drawable.search_bg);
        props.setContainerBackgroundDrawable(getActionBarBackgroundDrawable());
        return props;
    }

    @Override
    public String getStatusBarStyle() {
        return "light";
    }

    @Override
    public int getSelectedBottomTabIconColor() {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any other string.
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public int getUnselectedBottomTabIconColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.amznBlack));
    }

    @Override
    public int getSelectedTabIndicatorColor() {
        // The same highlight string drives the selected tab icon, the tab indicator and the cart
        // text color.
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public int getCXISearchScreenBackButtonResId() {
        return R.drawable.ic_business_back;
    }

    @Override
    public int getCartTextColor() {
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.bottom_tab_highlight_color));
    }

    @Override
    public int getAppBarTextColorV2() {
        // Unlike getAppBarTextColor, which returns a resource id, this returns the parsed ARGB
        // int.
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.business_appBar_text_color));
    }
}
