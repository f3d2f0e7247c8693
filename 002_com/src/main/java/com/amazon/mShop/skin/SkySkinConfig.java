/*
 * Base sky skin that answers SkinConfig queries with resource ids, fonts loaded from assets and
 * search bar style objects. The constructor captures the application context and reads the status
 * bar weblab treatment once; that flag later picks the status bar color. Both search bar styles
 * are built lazily from the search entry service's defaults and then cached. On every fetch, each
 * style gets its container color, search icon and text background re-applied through the
 * overridable getPrimaryColorId and getSearchIconDrawableResId, so subclass values take effect.
 * Many ids choose between a plain and a chrome-prefixed resource through
 * SkinConfigHelper.getProperResId.
 */
package com.amazon.mShop.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.util.FontAdjustUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

public class SkySkinConfig implements SkinConfig {
    protected final Context APP_CONTEXT;
    protected final boolean mCustomStatusBarColorEnabled;
    protected final boolean mIsNewStatusBarColor;
    private SearchBarStyleProperties mSearchBarStyle;
    private Optional<SearchBarStyleProperties> mActionBarHiddenSearchBarStyleOptional;

    /**
     * APP_CONTEXT must be set here because later getters, including subclass ones, load fonts,
     * strings and colors through it. The weblab trigger is recorded each time a config is
     * constructed. Using "T1".equals on the constant turns a null treatment into false instead of
     * throwing.
     */
    public SkySkinConfig() {
        APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();
        mCustomStatusBarColorEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // Alternative status bar is enabled for T1 treatment
        mIsNewStatusBarColor = "T1".equals(Weblab.APPNAV_ANDROID_SKY_STATUS_BAR.getWeblab()
                                .getTreatmentAndRecordTrigger());
    }


    /**
     * Starts from a fresh default object from SearchEntryService and layers the sky margins, font,
     * text size, hint color and paddings on top of it.
     */
    private SearchBarStyleProperties baseSearchBarStyleProperties() {
        SearchBarStyleProperties searchBarStyleProperties = ShopKitProvider
            .getService(SearchEntryService.class).getDefaultSearchBarStyleProperties();
        searchBarStyleProperties.setMarginLeftDimenId(R.dimen.sky_search_bar_margin_left);
        searchBarStyleProperties.setMarginTopDimenId(R.dimen.sky_search_bar_margin_top);
        searchBarStyleProperties.setMarginRightDimenId(R.dimen.sky_search_bar_margin_right);
        searchBarStyleProperties.setMarginBottomDimenId(R.dimen.sky_search_bar_margin_bottom);
        searchBarStyleProperties.setSearchIconPaddingDimenId(R.dimen.sky_search_bar_search_icon_padding);

        // A failure to load the regular font is swallowed, leaving whatever typeface the default
        // properties carry.
        try {
            Typeface typeFace = Typeface.createFromAsset(APP_CONTEXT.getAssets(), "fonts/amazonember_rg.ttf");
            searchBarStyleProperties.setTypeface(FontAdjustUtil.adjustTypeface(typeFace));
        } catch (Exception e) {}

        searchBarStyleProperties.setTextSizeDimenId(R.dimen.sky_search_bar_text_size);
        searchBarStyleProperties.setHintTextColorId(R.color.sky_searchbar_placeholder_text_color);
        searchBarStyleProperties.setTextPaddingLeftDimenId(R.dimen.sky_search_edit_text_padding_left);
        searchBarStyleProperties.setTextPaddingTopDimenId(R.dimen.sky_search_edit_text_padding_top);
        // One dimension serves both the right and the bottom text padding.
        final int paddingPdId = R.dimen.sky_search_edit_text_padding_bottom;
        searchBarStyleProperties.setTextPaddingRightDimenId(paddingPdId);
        searchBarStyleProperties.setTextPaddingBottomDimenId(paddingPdId);

        // Applied last so the container color and icons come from the overridable hooks.
        setSearchBarStyleBackgroundColorAndIcon(searchBarStyleProperties);
        return searchBarStyleProperties;

    }

    /**
     * Runs at build time and again on every style fetch. Each fetch therefore reflects the current
     * hook values and undoes any change a caller made to these three fields.
     */
    private void setSearchBarStyleBackgroundColorAndIcon(SearchBarStyleProperties searchBarStyleProperties) {
        searchBarStyleProperties.setContainerBackgroundColorId(getPrimaryColorId());
        searchBarStyleProperties.setSearchIconDrawableId(getSearchIconDrawableResId());
        searchBarStyleProperties.setSearchBarTextBackroundDrawableId(
            SkinConfigHelper.getProperResId(R.drawable.sky_search_bar_selector, R.drawable.chrome_sky_search_bar_selector));
    }

    @Override
    public int getActionBarLayoutResId() {
        return SkinConfigHelper.getProperResId(R.layout.sky_action_bar, R.layout.chrome_sky_action_bar);
    }

    @Override
    public int getCartLeftPaddingOneDigit() {
        return R.dimen.sky_cart_count_left_padding_one_digit;
    }

    @Override
    public int getCartBottomPaddingOneDigit() {
        return R.dimen.sky_cart_count_bottom_padding_one_digit;
    }

    @Override
    public int getCartLeftPaddingTwoDigits() {
        return R.dimen.sky_cart_count_left_padding_two_digits;
    }

    @Override
    public int getCartBottomPaddingTwoDigits() {
        return R.dimen.sky_cart_count_bottom_padding_two_digits;
    }

    @Override
    public int getCartLeftPaddingThreeDigits() {
        return R.dimen.sky_cart_count_left_padding_three_digits;
    }

    @Override
    public int getCartBottomPaddingThreeDigits() {
        return R.dimen.sky_cart_count_bottom_padding_three_digits;
    }

    /**
     * Defaults to the primary color; the gradient skin overrides this method directly.
     */
    @Override
    public int getSearchBackgroundColor() {
        return getPrimaryColorId();
    }

    @Override
    public int getSearchBarLayoutId() {
        return R.layout.search_bar;
    }

    @Override
    public Optional<Typeface> getCartCountFont() {
        Optional<Typeface> currentTypeFace = Optional.absent();
        try {
            currentTypeFace = Optional.of(Typeface.createFromAsset(APP_CONTEXT.getAssets(), "fonts/amazonember_rg.ttf"));
        } catch (Exception e) {}
        return currentTypeFace;
    }

    @Override
    public int getCartCountFontSizeOneDigit() {
        return R.dimen.sky_action_bar_cart_text_size_one_digit;
    }

    @Override
    public int getCartCountFontSizeTwoDigits() {
        return R.dimen.sky_action_bar_cart_text_size_two_digits;
    }

    @Override
    public int getCartCountFontSizeThreeDigits() {
        return R.dimen.sky_action_bar_cart_text_size_three_digits;
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        return SkinConfigHelper.getProperResId(R.layout.sky_search_bar_buttons_component, R.layout.chrome_sky_search_bar_buttons_component);
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        return getMenuHeaderBackgroundDrawable();
    }

    /**
     * The menu header shares the action bar buttons' background unless a skin overrides this.
     */
    protected int getMenuHeaderBackgroundDrawable() {
        return getSkyBackgroundDrawable();
    }

    @Override
    public int getActionBarBackground() {
        return getPrimaryColorId();
    }

    @Override
    public int getActionBarButtonBackground() {
        return getSkyBackgroundDrawable();
    }

    @Override
    public int getModalActionBarStartPadding() {
        return R.dimen.sky_modal_padding_start;
    }

    /**
     * Built once and reused. The same instance goes to every caller, so changes made by a caller
     * or a subclass persist across calls, except for the three fields reset just below.
     */
    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        if (mSearchBarStyle == null) {
            mSearchBarStyle = baseSearchBarStyleProperties();
        }
        setSearchBarStyleBackgroundColorAndIcon(mSearchBarStyle);
        return mSearchBarStyle;
    }

    /**
     * A separate instance from getSearchBarStyle that differs only in its landscape top margin. A
     * null field marks the style as not yet built; once built, the result is always present.
     */
    @Override
    public Optional<SearchBarStyleProperties> getActionBarHiddenSearchBarStyle() {
        if (mActionBarHiddenSearchBarStyleOptional == null) {
            SearchBarStyleProperties landscapeSearchBarStyle = baseSearchBarStyleProperties();
            landscapeSearchBarStyle.setMarginTopDimenId(
                    R.dimen.sky_search_bar_landscape_margin_top);
            mActionBarHiddenSearchBarStyleOptional = Optional.of(landscapeSearchBarStyle);
        }

        setSearchBarStyleBackgroundColorAndIcon(mActionBarHiddenSearchBarStyleOptional.get());
        return mActionBarHiddenSearchBarStyleOptional;
    }

    @Override
    public int getSearchBarIngressButtonWidthDimenId() {
        return R.dimen.sky_search_bar_ingress_button_width;
    }

    /**
     * With the T1 treatment, fixed at construction, returns the alternative color. Otherwise
     * returns the primary color id, so a subclass that changes the primary color changes the
     * status bar too. The result is present in both cases.
     */
    @Override
    public Optional<Integer> getStatusBarColor() {
        if (mIsNewStatusBarColor) {
            return Optional.of(R.color.sky_new_status_bar_color);
        }

        return Optional.of(getPrimaryColorId());
    }

    @Override
    public Optional<Integer> getEmptyCartImageResId() {
        return Optional.of(R.drawable.sky_cart_empty);
    }

    @Override
    public int getCartImageResId() {
        return R.drawable.sky_cart;
    }

    /**
     * Returns a resolved color int, unlike getAppBarTextColor, which returns a resource id.
     */
    @Override
    public int getCartTextColor() {
        return ContextCompat.getColor(APP_CONTEXT, R.color.white);
    }

    /**
     * Subclasses override this hook. It feeds the search background, the action bar background,
     * the non-T1 status bar color and the search container color.
     */
    protected int getPrimaryColorId() {
        return R.color.sky_bgColor;
    }

    /**
     * Also backs the menu header, through getMenuHeaderBackgroundDrawable.
     */
    protected int getSkyBackgroundDrawable() {
        return SkinConfigHelper.getProperResId(R.drawable.sky_bg_drawable, R.drawable.chrome_sky_bg_drawable);
    }

    protected int getSearchIconDrawableResId() {
        return R.drawable.sky_search_bar_search_icon;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return R.color.sky_appBar_bgColor;
    }

    @Override
    public int getAppBarLocationImageResId() {
        return R.drawable.location_white;
    }

    @Override
    public int getAppBarTextColor() {
        return R.color.sky_appBar_text_color;
    }

    /**
     * Returns view ids inside the action bar layout, each picked by getProperResId. Unlike the
     * default drawable method below, this covers the brand logo.
     */
    @Override
    public Optional<Integer> getTopNavButtonImageResId(TopNavItemType iconToReturn) {
        switch (iconToReturn) {
            case HAMBURGER_BUTTON:
                return Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_burger_icon, R.id.chrome_action_bar_burger_icon));
            case BRAND_LOGO_BUTTON:
                return Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_home_logo,
                                                                   R.id.chrome_action_bar_home_logo));
            case SEARCH_ICON_BUTTON:
                return Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_search_icon,
                                                                   R.id.chrome_action_bar_search_icon));
            case VOICE_BUTTON:
                return Optional.of(SkinConfigHelper.getProperResId(R.id.voice_btn_icon, R.id.chrome_voice_btn_icon));
            default:
                return Optional.absent();
        }
    }

    /**
     * Drawable defaults per button. BRAND_LOGO_BUTTON and any other type get absent.
     */
    @Override
    public Optional<Integer> getTopNavButtonDefaultImageDrawableResId(TopNavItemType iconToReturn) {
        switch (iconToReturn) {
            case HAMBURGER_BUTTON:
                return Optional.of(R.drawable.sky_burger);
            case SEARCH_ICON_BUTTON:
                return Optional.of(R.drawable.sky_search);
            case VOICE_BUTTON:
                return Optional.of(R.drawable.sky_voice_control);
            default:
                return Optional.absent();
        }
    }

    @Override
    public boolean isBrandLogoCentered() {
        return false;
    }

    /**
     * Delegates to the shared default factory, passing the item type and the current activity.
     */
    @Override
    public View.OnClickListener getTopNavButtonOnClickListener(TopNavItemType iconToReturn, Activity curActivity) {
        return TopNavDefaultOnClickListenerFactory.generateDefaultOnClickListener(iconToReturn, curActivity);
    }

    /**
     * 0 means no resource; Android never assigns it as a real resource id.
     */
    @Override
    public int getCXISearchScreenBackButtonResId() {
        return 0;
    }

    /**
     * Given as a package:type/name resource name string rather than an integer id, for lookup by
     * name.
     */
    @Override
    public String getLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/sky_logo";
    }

    @Override
    public String getPrimeLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/sky_logo_prime";
    }

    @Override
    public String getSmileLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/sky_logo_smile";
    }

    @Override
    public String getSmilePrimeLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/sky_logo_smile_prime";
    }

    /**
     * Null here, whereas the gradient skin returns "dark".
     */
    @Override
    public String getStatusBarStyle() {
        return null;
    }

    /**
     * This and the three configurable top nav methods below return null or 0 for every item type.
     */
    @Override
    public String getTopNavButtonConfigurableImageRes(SkinConfig.TopNavItemType topNavItemType) {
        return null;
    }

    @Override
    public int getTopNavButtonConfigurableImageResId(SkinConfig.TopNavItemType topNavItemType) {
        return 0;
    }

    @Override
    public String getTopNavButtonOnTapUri(SkinConfig.TopNavItemType topNavItemType) {
        return null;
    }

    @Override
    public Boolean getTopNavButtonVisibility(SkinConfig.TopNavItemType topNavItemType) {
        return null;
    }
}
