package com.amazon.mShop.skin;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

public interface SkinConfig {
    int getAppBarTextColor();
    /**
     * Returns 0 unless a skin overrides it.
     */
    default int getAppBarTextColorV2() { return 0; }
    int getAppBarLocationImageResId();
    int getCartImageResId();
    int getCartTextColor();
    /**
     * Cart badge offsets come in three pairs, picked by how many digits the cart count shows.
     */
    int getCartLeftPaddingOneDigit();
    int getCartBottomPaddingOneDigit();
    int getCartLeftPaddingTwoDigits();
    int getCartBottomPaddingTwoDigits();
    int getCartLeftPaddingThreeDigits();
    int getCartBottomPaddingThreeDigits();
    /**
     * Optional, so a skin can have no separate image for an empty cart.
     */
    Optional<Integer> getEmptyCartImageResId();
    int getSearchBarLayoutId();
    /**
     * The bar the web home page shows above its content; the chrome one while the chrome action bar is on.
     */
    default int getWebHomeBarLayoutId() {
        return SkinConfigHelper.getProperResId(R.layout.web_home_bar, R.layout.chrome_web_home_bar);
    }
    int getSearchBarButtonsComponentLayoutId();
    int getSearchBarIngressButtonWidthDimenId();
    int getSearchBackgroundColor();
    int getActionBarBackground();
    /**
     * Null unless a skin overrides it; callers must handle a null drawable. The same holds for the
     * other drawable defaults here.
     */
    default Drawable getActionBarBackgroundDrawable() { return null; }
    int getActionBarButtonBackground();
    /**
     * Optional, so a skin can leave the status bar color unset.
     */
    Optional<Integer> getStatusBarColor();
    default Drawable getStatusBarBackgroundDrawable() { return null; }

    String getLogoResId();
    String getSmilePrimeLogoResId();

    boolean isBrandLogoCentered();

    int getModalActionBarStartPadding();
    
    /**
     * Absent when a skin has no separate style for the hidden action bar state.
     */
    Optional<SearchBarStyleProperties> getActionBarHiddenSearchBarStyle();
    int getCartCountFontSizeOneDigit();

    Optional<Typeface> getCartCountFont();

    int getCartCountFontSizeTwoDigits();

    int getCartCountFontSizeThreeDigits();

    int getAppBarBackgroundColor();
    default Drawable getAppBarBackgroundDrawable() { return null; }

    int getCXISearchScreenBackButtonResId();

    SearchBarStyleProperties getSearchBarStyle();

    String getStatusBarStyle();

    String getPrimeLogoResId();

    default int getUnselectedBottomTabIconColor() {
        return 0;
    }

    default int getSelectedBottomTabIconColor() {
        return 0;
    }

    int getActionBarLayoutResId();

    /**
     * Return resolved resId based on property name from given top nav button type
     * @param topNavItem
     * @return resId of resource or 0 if property does not exist
     */
    int getTopNavButtonConfigurableImageResId(TopNavItemType topNavItem);

    /**
     * @return the appropriate drawable id based on the top nav button type
     */
    Optional<Integer> getTopNavButtonImageResId(
            TopNavItemType topNavItem);

    /**
     * @return the onTapUri for the given action item
     */
    String getTopNavButtonOnTapUri(TopNavItemType topNavItem);

    /**
     * String counterpart of getTopNavButtonConfigurableImageResId for the same top nav item type.
     */
    String getTopNavButtonConfigurableImageRes(TopNavItemType topNavItem);

    /**
     * Get the relative drawable of the App Bar
     */
    default Drawable getModalTopBarBackground() { return null; };

    /**
     * Get the resource's id of the top navigation button's default image from the resource
     */
    Optional<Integer> getTopNavButtonDefaultImageDrawableResId(
            TopNavItemType topNavItem);

    /**
     * Get the onClickListener of the top navigation button of the appbar
     */
    View.OnClickListener getTopNavButtonOnClickListener(
            TopNavItemType topNavItem, Activity activity);

    /**
     * Get the colorResId that is used to indicate when a tab is selected
     */
    default int getSelectedTabIndicatorColor() { return 0; };

    /**
     * Get the visibility of the top nav button for the given top nav item type
     * @param topNavItem
     */
    Boolean getTopNavButtonVisibility(TopNavItemType topNavItem);

    String getSmileLogoResId();

    int getMenuHeaderBackgroundId();
    /**
     * The types of the different button available in the top navigation
     */
    enum TopNavItemType {
        STATUS_BAR,
        HOME_ACTION_BAR,
        SEARCH_BAR,
        HAMBURGER_BUTTON,
        BRAND_LOGO_BUTTON,
        SEARCH_ICON_BUTTON,
        VOICE_BUTTON,
        CART_BUTTON
    }

    /**
     * Returns an empty string rather than null unless a skin overrides it.
     */
    default String getSsnapGradientColor() {
        return "";
    };

    /**
     * @return the colour resource behind the back indicator of a submenu, 0 for none
     */
    default int getSubMenuBackIndicatorColor() {
        return 0;
    }

    /**
     * @return the drawable resource of the menu's gradient, 0 for none
     */
    default int getWonderlandGradientResId() {
        return 0;
    }

    /**
     * @return the drawable resource behind a submenu's header, 0 for none
     */
    default int getWonderlandSubmenuHeaderResId() {
        return 0;
    }

    /**
     * @return the colour resource of the accent under a second-level menu header, 0 for none
     */
    default int getHeaderAccentColorResId() {
        return 0;
    }
}
