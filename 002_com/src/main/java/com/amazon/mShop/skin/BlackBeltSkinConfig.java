/*
 * Supplies the resource ids, colors and search bar styling for a dark-themed action bar skin. The
 * constructor gets the default search bar style from the search entry service and records its text
 * background and search icon ids. It then sets the container color on that style, and
 * getSearchBarStyle applies the same three values again on every call. Many getters pick one of
 * two ids, a plain one and a chrome_ one, through SkinConfigHelper.getProperResId. The top nav
 * methods map each button type to a view id or a default drawable, and return absent for the other
 * types.
 */
package com.amazon.mShop.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

public class BlackBeltSkinConfig implements SkinConfig {

    /**
     * Resolved once per instance, when the object is built. getCartTextColor uses it to turn a
     * color resource into an actual color value.
     */
    protected final Context APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();

    private SearchBarStyleProperties mSearchBarStyle;

    /**
     * Captured before this class changes the style, so reapplying the style later restores these
     * ids even if the style object was changed after construction.
     */
    private final int mDefaultSearchBarTextBackroundDrawableId;
    private final int mDefaultSearchBarStyleSearchIconDrawableId;

    public BlackBeltSkinConfig() {
        final SearchEntryService searchEntryService = PhoneLibShopKitModule.getComponent().getSearchEntryService();
        mSearchBarStyle = searchEntryService.getDefaultSearchBarStyleProperties();

        // These two reads must come before setSearchBarStyleBackgroundColorAndIcon. That method
        // writes these fields back into the style, and if it ran first it would read them while
        // still unassigned, as 0.
        mDefaultSearchBarTextBackroundDrawableId = mSearchBarStyle.getSearchBarTextBackroundDrawableId();

        mDefaultSearchBarStyleSearchIconDrawableId = mSearchBarStyle.getSearchIconDrawableId();

        setSearchBarStyleBackgroundColorAndIcon(mSearchBarStyle);
    }

    /**
     * Changes the given object in place: the container gets the skin background color, and the
     * icon and text background go back to the ids captured in the constructor.
     */
    private void setSearchBarStyleBackgroundColorAndIcon(SearchBarStyleProperties searchBarStyle) {
        searchBarStyle.setContainerBackgroundColorId(R.color.blackbelt_bgColor);
        searchBarStyle.setSearchIconDrawableId(mDefaultSearchBarStyleSearchIconDrawableId);
        searchBarStyle.setSearchBarTextBackroundDrawableId(mDefaultSearchBarTextBackroundDrawableId);
    }

    @Override
    public int getActionBarLayoutResId() {
        // Returns one id of the pair. The same plain/chrome_ pairing is used by the web home bar,
        // menu header, button background, cart image and top nav lookups below.
        return SkinConfigHelper.getProperResId(R.layout.blackbelt_custom_v2_core,
                R.layout.chrome_blackbelt_custom_v2_core);
    }

    @Override
    public int getCartLeftPaddingOneDigit() {
        // The one-digit and two-digit counts share this left padding. Only their bottom paddings
        // differ.
        return R.dimen.blackbelt_cart_number_padding_left_v2;
    }

    @Override
    public int getCartBottomPaddingOneDigit() {
        return R.dimen.blackbelt_cart_number_padding_bottom_v2;
    }

    @Override
    public int getCartLeftPaddingTwoDigits() {
        return R.dimen.blackbelt_cart_number_padding_left_v2;
    }

    @Override
    public int getCartBottomPaddingTwoDigits() {
        return R.dimen.blackbelt_cart_number_padding_bottom_two_digits;
    }

    @Override
    public int getCartLeftPaddingThreeDigits() {
        // Three-digit counts use their own left and bottom paddings, unlike the one- and two-digit
        // cases.
        return R.dimen.blackbelt_cart_number_padding_left_three_digits;
    }

    @Override
    public int getCartBottomPaddingThreeDigits() {
        return R.dimen.blackbelt_cart_number_padding_bottom_three_digits;
    }

    /**
     * Not marked as an override. View.GONE hides the separator and gives it no layout space.
     */
    public int getActionBarBottomSeparatorVisibility() {
        return View.GONE;
    }

    @Override
    public int getSearchBackgroundColor() {
        return R.color.blackbelt_bgColor;
    }

    @Override
    public String getLogoResId() {
        // Returns a full "package:type/name" resource name instead of an int id, so the caller has
        // to resolve it by name, for example with Resources.getIdentifier. The three logo getters
        // below follow the same format.
        return "com.amazon.mShop.android.lib:drawable/blackbelt_logo";
    }

    @Override
    public String getPrimeLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/blackbelt_logo_prime";
    }

    @Override
    public String getSmileLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/blackbelt_logo_smile";
    }

    @Override
    public String getSmilePrimeLogoResId() {
        return "com.amazon.mShop.android.lib:drawable/blackbelt_logo_smile_prime";
    }

    @Override
    public int getSearchBarLayoutId() {
        return R.layout.search_bar;
    }

    @Override
    public int getWebHomeBarLayoutId() {
        return SkinConfigHelper.getProperResId(R.layout.web_home_bar, R.layout.chrome_web_home_bar);
    }

    @Override
    public Optional<Typeface> getCartCountFont() {
        // Absent means no custom typeface is given for the cart count.
        return Optional.absent();
    }

    @Override
    public int getCartCountFontSizeOneDigit() {
        return R.dimen.action_bar_cart_text_size;
    }

    @Override
    public int getCartCountFontSizeTwoDigits() {
        // The two-digit and three-digit counts both use the smaller text size. Only one-digit
        // counts use the regular size.
        return R.dimen.action_bar_cart_smaller_text_size;
    }

    @Override
    public int getCartCountFontSizeThreeDigits() {
        return R.dimen.action_bar_cart_smaller_text_size;
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        return R.layout.ingress_buttons_component;
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        return SkinConfigHelper.getProperResId(R.drawable.blackbelt_bg_drawable,
                R.drawable.chrome_blackbelt_bg_drawable);
    }

    /**
     * Get the background color for a second level state of the app. This could be one of the
     * submenus in the shop side menu.
     *
     * @return Color id used as the background color for action bar items in a second level states
     */
    @Override
    public int getSubMenuBackIndicatorColor() {
        return R.color.blackbelt_bgColor;
    }

    /**
     * Returns the background for the action bar.
     *
     * @return Color id of the action bar
     */
    @Override
    public int getActionBarBackground() {
        return R.color.blackbelt_bgColor;
    }

    /**
     * Returns the background for the action bar item when the item is clicked and pressed down.
     *
     * @return Drawable id of the action bar item background
     */
    @Override
    public int getActionBarButtonBackground() {
        return SkinConfigHelper.getProperResId(R.drawable.blackbelt_bg_drawable,
                R.drawable.chrome_blackbelt_bg_drawable);
    }

    @Override
    public int getModalActionBarStartPadding() {
        return R.dimen.action_bar_modal_padding_start;
    }

    @Override
    public int getSearchBarIngressButtonWidthDimenId() {
        return R.dimen.search_bar_ingress_button_width;
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        // Reapplies the skin values on each call, so changes made by earlier callers to the
        // container color, icon or text background are undone. The same mutable instance is
        // returned each time, not a copy.
        if (mSearchBarStyle != null) {
            setSearchBarStyleBackgroundColorAndIcon(mSearchBarStyle);
        }

        return mSearchBarStyle;
    }

    @Override
    public Optional<Integer> getEmptyCartImageResId() {
        return Optional.absent();
    }

    @Override
    public int getCartImageResId() {
        return SkinConfigHelper.getProperResId(R.drawable.blackbelt_cart,
                R.drawable.chrome_blackbelt_cart);
    }

    @Override
    public int getCartTextColor() {
        // Unlike the other color getters, this returns a resolved color value rather than a
        // resource id.
        return ContextCompat.getColor(APP_CONTEXT, R.color.amazon_gold);
    }

    @Override
    public Optional<SearchBarStyleProperties> getActionBarHiddenSearchBarStyle() {
        return Optional.absent();
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        return Optional.absent();
    }

    @Override
    public int getWonderlandGradientResId() {
        return R.drawable.wnd_background_gradient;
    }

    @Override
    public int getWonderlandSubmenuHeaderResId() {
        return R.drawable.wnd_gno_new_drawer_item_background_selector;
    }

    @Override
    public int getHeaderAccentColorResId() {
        return R.color.gno_second_level_header_accent;
    }

    @Override
    public int getAppBarBackgroundColor() {
        return R.color.blackbelt_appBar_bgColor;
    }

    @Override
    public int getAppBarLocationImageResId() {
        return R.drawable.location_white;
    }

    @Override
    public int getAppBarTextColor() {
        return R.color.blackbelt_appBar_text_color;
    }

    @Override
    public boolean isBrandLogoCentered() {
        return false;
    }

    @Override
    public Boolean getTopNavButtonVisibility(TopNavItemType buttonType) {
        // Returns a null Boolean rather than false, so callers that unbox it without checking will
        // throw. This skin states no visibility preference for any button.
        return null;
    }

    @Override
    public Optional<Integer> getTopNavButtonImageResId(TopNavItemType buttonType) {
        Optional<Integer> resId;
        // Switching on a null enum throws NullPointerException, so buttonType must not be null.
        // Any type not listed here, for example one added to the enum later, gets absent.
        switch (buttonType) {
            case HAMBURGER_BUTTON:
                // These are view ids (R.id) that locate the button in the layout, not drawables.
                // BRAND_LOGO_BUTTON has a view id here but no default drawable in the next method.
                resId = Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_burger_icon,
                        R.id.chrome_action_bar_burger_icon));
                break;
            case BRAND_LOGO_BUTTON:
                resId = Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_home_logo,
                        R.id.chrome_action_bar_home_logo));
                break;
            case SEARCH_ICON_BUTTON:
                resId = Optional.of(SkinConfigHelper.getProperResId(R.id.action_bar_search,
                        R.id.chrome_action_bar_search));
                break;
            case VOICE_BUTTON:
                resId = Optional.of(SkinConfigHelper.getProperResId(R.id.voice_btn_icon,
                        R.id.chrome_voice_btn_icon));
                break;
            default:
                resId = Optional.absent();
        }
        return resId;
    }

    @Override
    public Optional<Integer> getTopNavButtonDefaultImageDrawableResId(TopNavItemType buttonType) {
        Optional<Integer> resId;
        // BRAND_LOGO_BUTTON is not listed here and falls through to absent. The logo drawables are
        // given by the string logo getters instead.
        switch (buttonType) {
            case HAMBURGER_BUTTON:
                resId = Optional
                        .of(SkinConfigHelper.getProperResId(R.drawable.blackbelt_burger,
                                R.drawable.chrome_blackbelt_burger));
                break;
            case SEARCH_ICON_BUTTON:
                resId = Optional
                        .of(SkinConfigHelper.getProperResId(R.drawable.blackbelt_search,
                                R.drawable.chrome_blackbelt_search));
                break;
            case VOICE_BUTTON:
                resId = Optional
                        .of(SkinConfigHelper.getProperResId(R.drawable.blackbelt_voice,
                                R.drawable.chrome_blackbelt_voice));
                break;
            default:
                resId = Optional.absent();
        }
        return resId;
    }

    @Override
    public String getTopNavButtonConfigurableImageRes(TopNavItemType buttonType) {
        // Null, together with the 0 and null from the next two methods, means this skin sets no
        // configurable image or tap URI for any button. Android never uses 0 as a valid resource
        // id.
        return null;
    }

    @Override
    public int getTopNavButtonConfigurableImageResId(TopNavItemType buttonType) {
        return 0;
    }

    @Override
    public String getTopNavButtonOnTapUri(TopNavItemType buttonType) {
        return null;
    }

    @Override
    public View.OnClickListener getTopNavButtonOnClickListener(TopNavItemType buttonType, Activity activity) {
        // Click handling is passed to the shared default factory for every button type. The
        // activity is given so the listener can act on it.
        return TopNavDefaultOnClickListenerFactory.generateDefaultOnClickListener(buttonType, activity);
    }

    @Override
    public String getStatusBarStyle() {
        // Null means the skin sets no status bar style. getStatusBarColor above likewise returns
        // absent.
        return null;
    }

    @Override
    public int getCXISearchScreenBackButtonResId() {
        // 0 means no back button resource is given for the search screen.
        return 0;
    }
}
