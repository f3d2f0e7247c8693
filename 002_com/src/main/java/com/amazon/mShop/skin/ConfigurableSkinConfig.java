package com.amazon.mShop.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.google.common.base.Optional;

import java.util.EnumMap;
import java.util.Map;

/**
 * A skin that a brand's remote chrome data lays over a base skin: the top nav item of the brand
 * sets the bar's background and status bar style, and its children set the visibility, image and
 * tap target of each top nav button. Everything else comes from the base skin.
 */
public class ConfigurableSkinConfig implements SkinConfig {

    private static final Map<TopNavItemType, ChromeWidgetType> WIDGET_OF_ITEM = new EnumMap<>(TopNavItemType.class);

    static {
        WIDGET_OF_ITEM.put(TopNavItemType.SEARCH_BAR, ChromeWidgetType.SEARCH_BAR);
        WIDGET_OF_ITEM.put(TopNavItemType.HAMBURGER_BUTTON, ChromeWidgetType.BURGER_ICON);
        WIDGET_OF_ITEM.put(TopNavItemType.BRAND_LOGO_BUTTON, ChromeWidgetType.LOGO);
        WIDGET_OF_ITEM.put(TopNavItemType.SEARCH_ICON_BUTTON, ChromeWidgetType.SEARCH_ICON);
        WIDGET_OF_ITEM.put(TopNavItemType.VOICE_BUTTON, ChromeWidgetType.VOICE_ICON);
        WIDGET_OF_ITEM.put(TopNavItemType.CART_BUTTON, ChromeWidgetType.CART_ICON);
    }

    private final ChromeRDCItem mTopNavItem;
    private final SkinConfig mBaseSkinConfig;
    private final boolean mStickyConfig;
    private final ChromeContextRules mEgressRules;
    private boolean mStickyModeActivated;

    public ConfigurableSkinConfig(final ChromeRDCItem topNavItem, final SkinConfig baseSkinConfig,
                                  final boolean stickyConfig, final ChromeContextRules egressRules) {
        mTopNavItem = topNavItem;
        mBaseSkinConfig = baseSkinConfig;
        mStickyConfig = stickyConfig;
        mEgressRules = egressRules;
    }

    public SkinConfig getBaseSkinConfig() {
        return mBaseSkinConfig;
    }

    /**
     * @return true if the brand's skin stays on pages until its egress rules match
     */
    public boolean isStickyConfig() {
        return mStickyConfig;
    }

    public void activateStickyMode(final boolean activated) {
        mStickyModeActivated = activated;
    }

    public boolean isStickyModeActivated() {
        return mStickyModeActivated;
    }

    public ChromeContextRules getEgressRules() {
        return mEgressRules;
    }

    /**
     * @return the child of the top nav item that configures the given button, or null
     */
    private ChromeRDCItem getButtonItem(final TopNavItemType topNavItem) {
        final ChromeWidgetType widget = WIDGET_OF_ITEM.get(topNavItem);
        if (widget == null || mTopNavItem.getChildren() == null) {
            return null;
        }
        for (final ChromeRDCItem child : mTopNavItem.getChildren()) {
            if (widget.getItemType().equalsIgnoreCase(child.getItemType())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public Drawable getActionBarBackgroundDrawable() {
        final String color = mTopNavItem.getBackgroundColor();
        if (TextUtils.isEmpty(color)) {
            return mBaseSkinConfig.getActionBarBackgroundDrawable();
        }
        return new ColorDrawable(Color.parseColor(color));
    }

    @Override
    public String getStatusBarStyle() {
        final String style = mTopNavItem.getStatusBarStyle();
        return style != null ? style : mBaseSkinConfig.getStatusBarStyle();
    }

    @Override
    public Boolean getTopNavButtonVisibility(final TopNavItemType topNavItem) {
        final ChromeRDCItem button = getButtonItem(topNavItem);
        return button != null ? button.getBooleanVisibility() : mBaseSkinConfig.getTopNavButtonVisibility(topNavItem);
    }

    @Override
    public String getTopNavButtonConfigurableImageRes(final TopNavItemType topNavItem) {
        final ChromeRDCItem button = getButtonItem(topNavItem);
        return button != null ? button.getImage() : mBaseSkinConfig.getTopNavButtonConfigurableImageRes(topNavItem);
    }

    /**
     * @return the id of the drawable that the button's image names, or 0 if there is none
     */
    @Override
    public int getTopNavButtonConfigurableImageResId(final TopNavItemType topNavItem) {
        final String image = getTopNavButtonConfigurableImageRes(topNavItem);
        if (TextUtils.isEmpty(image)) {
            return 0;
        }
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
    }

    @Override
    public String getTopNavButtonOnTapUri(final TopNavItemType topNavItem) {
        final ChromeRDCItem button = getButtonItem(topNavItem);
        return button != null ? button.getUri() : mBaseSkinConfig.getTopNavButtonOnTapUri(topNavItem);
    }

    @Override
    public boolean isBrandLogoCentered() {
        final ChromeRDCItem logo = getButtonItem(TopNavItemType.BRAND_LOGO_BUTTON);
        if (logo == null || logo.getHorizontalAlignment() == null) {
            return mBaseSkinConfig.isBrandLogoCentered();
        }
        return "center".equalsIgnoreCase(logo.getHorizontalAlignment());
    }

    // Everything below is the base skin's.

    @Override
    public int getAppBarTextColor() {
        return mBaseSkinConfig.getAppBarTextColor();
    }

    @Override
    public int getAppBarTextColorV2() {
        return mBaseSkinConfig.getAppBarTextColorV2();
    }

    @Override
    public int getAppBarLocationImageResId() {
        return mBaseSkinConfig.getAppBarLocationImageResId();
    }

    @Override
    public int getCartImageResId() {
        return mBaseSkinConfig.getCartImageResId();
    }

    @Override
    public int getCartTextColor() {
        return mBaseSkinConfig.getCartTextColor();
    }

    @Override
    public int getCartLeftPaddingOneDigit() {
        return mBaseSkinConfig.getCartLeftPaddingOneDigit();
    }

    @Override
    public int getCartBottomPaddingOneDigit() {
        return mBaseSkinConfig.getCartBottomPaddingOneDigit();
    }

    @Override
    public int getCartLeftPaddingTwoDigits() {
        return mBaseSkinConfig.getCartLeftPaddingTwoDigits();
    }

    @Override
    public int getCartBottomPaddingTwoDigits() {
        return mBaseSkinConfig.getCartBottomPaddingTwoDigits();
    }

    @Override
    public int getCartLeftPaddingThreeDigits() {
        return mBaseSkinConfig.getCartLeftPaddingThreeDigits();
    }

    @Override
    public int getCartBottomPaddingThreeDigits() {
        return mBaseSkinConfig.getCartBottomPaddingThreeDigits();
    }

    @Override
    public Optional<Integer> getEmptyCartImageResId() {
        return mBaseSkinConfig.getEmptyCartImageResId();
    }

    @Override
    public int getSearchBarLayoutId() {
        return mBaseSkinConfig.getSearchBarLayoutId();
    }

    @Override
    public int getSearchBarButtonsComponentLayoutId() {
        return mBaseSkinConfig.getSearchBarButtonsComponentLayoutId();
    }

    @Override
    public int getSearchBarIngressButtonWidthDimenId() {
        return mBaseSkinConfig.getSearchBarIngressButtonWidthDimenId();
    }

    @Override
    public int getSearchBackgroundColor() {
        return mBaseSkinConfig.getSearchBackgroundColor();
    }

    @Override
    public int getActionBarBackground() {
        return mBaseSkinConfig.getActionBarBackground();
    }

    @Override
    public int getActionBarButtonBackground() {
        return mBaseSkinConfig.getActionBarButtonBackground();
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        return mBaseSkinConfig.getStatusBarColor();
    }

    @Override
    public Drawable getStatusBarBackgroundDrawable() {
        return mBaseSkinConfig.getStatusBarBackgroundDrawable();
    }

    @Override
    public String getLogoResId() {
        return mBaseSkinConfig.getLogoResId();
    }

    @Override
    public String getSmilePrimeLogoResId() {
        return mBaseSkinConfig.getSmilePrimeLogoResId();
    }

    @Override
    public int getModalActionBarStartPadding() {
        return mBaseSkinConfig.getModalActionBarStartPadding();
    }

    @Override
    public Optional<SearchBarStyleProperties> getActionBarHiddenSearchBarStyle() {
        return mBaseSkinConfig.getActionBarHiddenSearchBarStyle();
    }

    @Override
    public int getCartCountFontSizeOneDigit() {
        return mBaseSkinConfig.getCartCountFontSizeOneDigit();
    }

    @Override
    public Optional<Typeface> getCartCountFont() {
        return mBaseSkinConfig.getCartCountFont();
    }

    @Override
    public int getCartCountFontSizeTwoDigits() {
        return mBaseSkinConfig.getCartCountFontSizeTwoDigits();
    }

    @Override
    public int getCartCountFontSizeThreeDigits() {
        return mBaseSkinConfig.getCartCountFontSizeThreeDigits();
    }

    @Override
    public int getAppBarBackgroundColor() {
        return mBaseSkinConfig.getAppBarBackgroundColor();
    }

    @Override
    public Drawable getAppBarBackgroundDrawable() {
        return mBaseSkinConfig.getAppBarBackgroundDrawable();
    }

    @Override
    public int getCXISearchScreenBackButtonResId() {
        return mBaseSkinConfig.getCXISearchScreenBackButtonResId();
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        return mBaseSkinConfig.getSearchBarStyle();
    }

    @Override
    public String getPrimeLogoResId() {
        return mBaseSkinConfig.getPrimeLogoResId();
    }

    @Override
    public int getUnselectedBottomTabIconColor() {
        return mBaseSkinConfig.getUnselectedBottomTabIconColor();
    }

    @Override
    public int getSelectedBottomTabIconColor() {
        return mBaseSkinConfig.getSelectedBottomTabIconColor();
    }

    @Override
    public int getActionBarLayoutResId() {
        return mBaseSkinConfig.getActionBarLayoutResId();
    }

    @Override
    public Optional<Integer> getTopNavButtonImageResId(final TopNavItemType topNavItem) {
        return mBaseSkinConfig.getTopNavButtonImageResId(topNavItem);
    }

    @Override
    public Drawable getModalTopBarBackground() {
        return mBaseSkinConfig.getModalTopBarBackground();
    }

    @Override
    public Optional<Integer> getTopNavButtonDefaultImageDrawableResId(final TopNavItemType topNavItem) {
        return mBaseSkinConfig.getTopNavButtonDefaultImageDrawableResId(topNavItem);
    }

    @Override
    public View.OnClickListener getTopNavButtonOnClickListener(final TopNavItemType topNavItem, final Activity activity) {
        return mBaseSkinConfig.getTopNavButtonOnClickListener(topNavItem, activity);
    }

    @Override
    public int getSelectedTabIndicatorColor() {
        return mBaseSkinConfig.getSelectedTabIndicatorColor();
    }

    @Override
    public String getSmileLogoResId() {
        return mBaseSkinConfig.getSmileLogoResId();
    }

    @Override
    public int getMenuHeaderBackgroundId() {
        return mBaseSkinConfig.getMenuHeaderBackgroundId();
    }

    @Override
    public String getSsnapGradientColor() {
        return mBaseSkinConfig.getSsnapGradientColor();
    }

    @Override
    public int getSubMenuBackIndicatorColor() {
        return mBaseSkinConfig.getSubMenuBackIndicatorColor();
    }

    @Override
    public int getWonderlandGradientResId() {
        return mBaseSkinConfig.getWonderlandGradientResId();
    }

    @Override
    public int getWonderlandSubmenuHeaderResId() {
        return mBaseSkinConfig.getWonderlandSubmenuHeaderResId();
    }

    @Override
    public int getHeaderAccentColorResId() {
        return mBaseSkinConfig.getHeaderAccentColorResId();
    }
}
