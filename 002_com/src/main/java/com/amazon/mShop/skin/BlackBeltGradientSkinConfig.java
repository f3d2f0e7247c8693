/*
 * Chrome skin for the gradient app bar that returns resource ids for colors, drawables, layouts
 * and dimensions on top of BlackBeltSkinConfig. The weblab treatment passed in picks the variant.
 * "T2" and "T3" share the cxi icons, wider cart-count padding and an asset font for the cart
 * count, and "T3" also gets a rounded search bar. Any other value, including the "C" stored for
 * null, keeps the plain gradient look. The treatment is fixed at construction; only the search
 * buttons layout reads a second weblab, lazily and only under "T3".
 */
package com.amazon.mShop.skin;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.common.base.Optional;

public class BlackBeltGradientSkinConfig extends BlackBeltSkinConfig {

    /**
     * Weblab treatment
     */
    private String mWeblabTreatment;

    /**
     * Weblab treatment
     */
    private String mSearchBarIconTreatment;

    /**
     * A null treatment is stored as "C", which none of the variant checks match, so the default
     * gradient look applies.
     */
    public BlackBeltGradientSkinConfig(final String weblabTreatment){
        if(weblabTreatment == null) {
            mWeblabTreatment = "C";
        } else {
            mWeblabTreatment = weblabTreatment;
        }
    }

    protected int getPrimaryColorId() {
        return R.color.transparent;
    }

    @Override
    public int getCartLeftPaddingOneDigit() {
        // One- and two-digit cart counts use the same v2 padding under T2 and T3.
        return "T2".equals(mWeblabTreatment) || "T3".equals(mWeblabTreatment)
                ? R.dimen.blackbelt_gradient_cart_number_padding_left_v2
                : super.getCartLeftPaddingOneDigit();
    }

    @Override
    public int getCartLeftPaddingTwoDigits() {
        return "T2".equals(mWeblabTreatment) || "T3".equals(mWeblabTreatment)
                ? R.dimen.blackbelt_gradient_cart_number_padding_left_v2
                : super.getCartLeftPaddingTwoDigits();
    }

    @Override
    public int getCartLeftPaddingThreeDigits() {
        // Three-digit counts get their own dimension under T2 and T3, and otherwise use the
        // parent's value.
        return "T2".equals(mWeblabTreatment)|| "T3".equals(mWeblabTreatment)
                ? R.dimen.blackbelt_gradient_cart_number_padding_left_three_digits
                : super.getCartLeftPaddingThreeDigits();
    }

    @Override
    public Optional<Typeface> getCartCountFont() {
        // Font loading failures are swallowed, so a missing or unreadable asset returns absent
        // instead of falling back to the parent font.
        if ("T2".equals(mWeblabTreatment) || "T3".equals(mWeblabTreatment)) {
            Optional<Typeface> typeface = Optional.absent();
            try {
                AssetManager assetManager = APP_CONTEXT.getAssets();
                typeface = Optional.of(Typeface.createFromAsset(assetManager, "fonts/amazonember_bd.ttf"));
            } catch (Exception e) {}
            return typeface;
        }
        return super.getCartCountFont();
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        return Optional.of(R.color.gradient_status_bar_color);
    }

    @Override
    public int getAppBarTextColor() {
        return R.color.gradient_appBar_text_color;
    }

    @Override
    public int getCartImageResId() {
        // Under T2 and T3, the cart, location and nav icons all switch to the cxi drawables
        // together.
        return "T2".equals(mWeblabTreatment) || "T3".equals(mWeblabTreatment)
            ? R.drawable.chrome_action_bar_cart_cxi
            : R.drawable.gradient_blackbelt_cart_recolor;
    }

    @Override
    public int getCartTextColor() {
        // Unlike most getters here, this returns a resolved color value from the app context, not
        // a resource id.
        return ContextCompat.getColor(APP_CONTEXT,R.color.gradient_appBar_icon_color);
    }

    @Override
    public int getAppBarLocationImageResId() {
        return "T2".equals(mWeblabTreatment) || "T3".equals(mWeblabTreatment)
                ? R.drawable.chrome_action_bar_location_cxi
                : R.drawable.location_black;
    }

    @Override
    public Optional<Integer> getTopNavButtonDefaultImageDrawableResId(final TopNavItemType type) {
        // Types other than the three listed fall out of this switch into the second one, whose
        // default returns absent.
        if ("T2".equals(mWeblabTreatment)||"T3".equals(mWeblabTreatment)) {
            switch(type) {
                case SEARCH_ICON_BUTTON:
                    return Optional.of(R.drawable.chrome_action_bar_search_cxi);
                case VOICE_BUTTON:
                    return Optional.of(R.drawable.chrome_action_bar_voice_cxi);
                case HAMBURGER_BUTTON:
                    return Optional.of(R.drawable.chrome_action_bar_burger_cxi);
            }
        }
        switch(type) {
            case SEARCH_ICON_BUTTON:
                return Optional.of(R.drawable.gradient_blackbelt_search_recolor);
            case VOICE_BUTTON:
                return Optional.of(R.drawable.gradient_blackbelt_voice_control_recolor);
            case HAMBURGER_BUTTON:
                return Optional.of(R.drawable.gradient_blackbelt_burger_recolor);
            default:
                return Optional.absent();
        }
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        SearchBarStyleProperties searchBarStyle = super.getSearchBarStyle();
        searchBarStyle.setContainerBackgroundColorId(getSearchBackgroundColor());
        // This is the same drawable that getActionBarBackground returns, so the search container
        // and the action bar share one background.
        searchBarStyle.setContainerBackgroundResourceId(R.drawable.gradient_navbar_background);
        // The gradient icon is the default; T2 and T3 replace it just below, so the last value set
        // wins.
        searchBarStyle.setSearchIconDrawableId(R.drawable.gradient_sky_search_bar_search_recolor);
        if ("T2".equals(mWeblabTreatment)||"T3".equals(mWeblabTreatment)) {
            searchBarStyle.setSearchIconDrawableId(R.drawable.chrome_action_bar_search_cxi);
        }
        // Only T3 gets the rounded text background with its own margins and bottom padding, to
        // match the rounded buttons layout chosen for T3.
        if ("T3".equals(mWeblabTreatment)) {
            searchBarStyle.setSearchBarTextBackroundDrawableId(R.drawable.search_bg);
            searchBarStyle.setTextPaddingBottomDimenId(R.dimen.blackbelt_gradient_rounded_search_edit_text_padding_bottom);
            searchBarStyle.setMarginBottomDimenId(R.dimen.blackbelt_gradient_rounded_search_bar_margin_bottom);
            searchBarStyle.setMarginLeftDimenId(R.dimen.blackbelt_gradient_rounded_search_bar_margin_left);
            searchBarStyle.setMarginRightDimenId(R.dimen.blackbelt_gradient_rounded_search_bar_margin_right);
        }
        return searchBarStyle;
    }

    @Override
    public int getActionBarButtonBackground(){
        return R.drawable.gradient_action_bar_button_bg_drawable;
    }

    @Override
    public int getActionBarLayoutResId() {
        return R.layout.chrome_blackbelt_gradient_custom_v2_core;
    }

    @Override
    public int getSearchBackgroundColor() {
        return R.color.gradient_search_entry_background_color;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return R.color.gradient_app_bar_bg_color;
    }

    @Override
    public int getSubMenuBackIndicatorColor() {
        // This returns transparent through getPrimaryColorId, so the back indicator has no visible
        // color of its own.
        return getPrimaryColorId();
    }

    @Override
    public int getActionBarBackground(){
        return R.drawable.gradient_navbar_background;
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        return R.drawable.gradient_menu_header_bg_drawable;
    }

    @Override
    public String getStatusBarStyle() {
        return "dark";
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        // The second weblab is fetched once and cached. It stays null for every treatment except
        // T3, so the padded layout can only be reached under T3.
        if( "T3".equals(mWeblabTreatment)&& mSearchBarIconTreatment == null){
            mSearchBarIconTreatment = Weblabs.getWeblab(
                    R.id.CHROME_GRADIENT_SEARCH_BAR_ICON_PADDING).triggerAndGetTreatment();

        }
        // This is checked before the treatment branches, so T3 users with T1 on the padding weblab
        // get the padded rounded layout instead of the plain rounded one.
        if ("T1".equals(mSearchBarIconTreatment)) {
            return R.layout.gradient_blackbelt_rounded_search_buttons_components_padded_cxi;
        }
        if ("T2".equals(mWeblabTreatment)) {
            return R.layout.gradient_blackbelt_search_buttons_components_cxi;
        } else if ("T3".equals(mWeblabTreatment)) {
            return R.layout.gradient_blackbelt_rounded_search_buttons_components_cxi;
        } else {
            return R.layout.gradient_blackbelt_search_buttons_components;
        }
    }
}
