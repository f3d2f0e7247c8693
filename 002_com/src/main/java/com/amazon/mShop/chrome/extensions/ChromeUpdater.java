package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.ChromeWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.actionbar.presenter.ConfigurableActionBarPresenter;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.skin.ConfigurableSkinConfig;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Maps;
import com.google.common.base.Optional;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Class that implements logic to update AmazonActivity chrome UI based on SkinConfig.
 */
public class ChromeUpdater {
    /**
     * Returns true only when the skin service was handed a different SkinConfig instance. Steps
     * run in this order: an exact per-context match, then a check to hold a sticky skin, then the
     * brand ingress rules. It returns false for a non-AmazonActivity with no fragment, a repeated
     * context, a search screen, or an unchanged skin.
     */
    public static boolean updateConfigurableSkinConfigForNavigation(
        Activity activity,
        Fragment fragment,
        @Nonnull ChromeStorageModule store,
        @Nonnull ChromeExperienceIdentificationServiceImpl experienceIdentifier) {
        // Check current AmazonActivity and Fragment to see if their destination requires any changes to chrome.
        if (!(activity instanceof AmazonActivity) && fragment == null) {
            // Current activity is not launching any new UI or are not managed by ChromeUpdater. Do nothing here.
            return false;
        }

        ChromeNavigationContext currentNavigationContext = new ChromeNavigationContext(activity, fragment);
        // A repeated call for the same activity and fragment stops here, so the skin is evaluated
        // once per navigation context.
        if (currentNavigationContext.equals(store.getCurrentNavigationContext())) {
            // We have already identified this navigation context.
            return false;
        }

        // The context is stored before the SearchContext check. A search screen therefore still
        // becomes the last context seen, and leaving it always triggers a fresh evaluation.
        store.setCurrentNavigationContext(currentNavigationContext);

        if (activity instanceof SearchContext) {
            // When search context is shown, don't update the skin.
            return false;
        }

        // This finds contexts resolved earlier, because both later branches record their result
        // against the context through setNavigationContextForSkinConfig.
        SkinConfig newSkinConfig = store.getChromeSkinConfig(currentNavigationContext);
        SkinConfigService skinConfigManager = ChromeShopkitModule.getSubcomponent().getSkinConfigService();
        SkinConfig currentSkinConfig = skinConfigManager.getSkinConfig();
        // Configs are compared by reference, so an equal but distinct instance still counts as a
        // change.
        if (newSkinConfig != null) {
            // We have an exact skinConfig for this navigation context, so we should apply it.
            if (newSkinConfig != currentSkinConfig) {
                // Skin needs to be updated.
                skinConfigManager.setSkinConfig(newSkinConfig, false);
                return true;
            } else {
                // Since new skin config is same as current one, activate sticky mode and return.
                if (newSkinConfig instanceof ConfigurableSkinConfig && ((ConfigurableSkinConfig) newSkinConfig).isStickyConfig()) {
                    ((ConfigurableSkinConfig) newSkinConfig).activateStickyMode(true);
                }
                return false;
            }
        } else if (currentSkinConfig instanceof ConfigurableSkinConfig) {
            ConfigurableSkinConfig configurableSkinConfig = ((ConfigurableSkinConfig) currentSkinConfig);
            // A sticky skin is kept while the egress rules do not match, and it is recorded for
            // this context. When the egress rules do match, the code falls through to the ingress
            // lookup below.
            if (configurableSkinConfig.isStickyModeActivated()
                    && !experienceIdentifier.egressMatchForNavigationContext(
                    currentNavigationContext,
                    configurableSkinConfig.getEgressRules(),
                    store.getCurrentAppVersion())) {
                // Since currentSkinConfig is sticky and its egress rules don't match the current navigation context,
                // we will not change the current skin. Store the current skin config instead.
                store.setNavigationContextForSkinConfig(currentNavigationContext, currentSkinConfig);
                return false;
            }
        }

        // Look up the skin configs attached to the brand for this navigation context.
        String experienceId = experienceIdentifier.ingressMatchForNavigationContext(
            currentNavigationContext, store.getChromeConfigRules(), store.getCurrentAppVersion());
        // Brand lookup by experience id, a String overload distinct from the context lookup above.
        newSkinConfig = store.getChromeSkinConfig(experienceId);
        // With no brand skin, fall back to the current skin, unwrapped to its base when
        // configurable. Leaving a brand therefore restores the base skin instead of keeping the
        // brand's.
        if (newSkinConfig == null) {
            newSkinConfig = currentSkinConfig;
            if (currentSkinConfig instanceof ConfigurableSkinConfig) {
                newSkinConfig = ((ConfigurableSkinConfig) currentSkinConfig).getBaseSkinConfig();
            }
        }
        // Even the fallback is recorded, so the next visit to this context takes the exact-match
        // branch.
        store.setNavigationContextForSkinConfig(currentNavigationContext, newSkinConfig);

        // Sticky mode is switched on whenever a sticky config is chosen, even if it is already the
        // current skin.
        if (newSkinConfig instanceof ConfigurableSkinConfig && ((ConfigurableSkinConfig) newSkinConfig).isStickyConfig()) {
            ((ConfigurableSkinConfig) newSkinConfig).activateStickyMode(true);
        }

        // Check if skin needs to be updated.
        if (newSkinConfig != currentSkinConfig) {
            skinConfigManager.setSkinConfig(newSkinConfig, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the context from the URL alone. The store must return a ChromeWidgetConfig for every
     * page type, because chromeConfig is dereferenced without a null check. Returns true only when
     * a TOP_NAV container exists and was applied.
     */
    public static boolean updateTopNavForNavigation(
        String url,
        @Nonnull ChromeStorageModule store,
        @Nonnull ChromeExperienceIdentificationServiceImpl experienceIdentifier,
        @Nonnull ConfigurableActionBarPresenter configurablePresenter) {
        ChromeNavigationContext currentNavigationContext = new ChromeNavigationContext(url);

        String pageType = experienceIdentifier.getPageType(currentNavigationContext);
        ChromeWidgetConfig chromeConfig = store.getChromeWidgetConfig(pageType);
        ChromeContainerWidgetConfig topNavConfig = chromeConfig.getContainerWidgetConfig(ChromeWidgetType.TOP_NAV);
        boolean isUpdated = false;
        if (topNavConfig != null) {
            // apply the top nav configuration
            configurablePresenter.updateActionBarFromConfig(topNavConfig);
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Only an AmazonActivity is styled; any other activity leaves the views untouched. Trackers in
     * configTrackerTable persist between calls, so defaults captured on the first skin can be
     * restored by a later one.
     */
    static void updateTopNavActionBar(
        Activity activity,
        SkinConfig skinConfig,
        Map<SkinConfig.TopNavItemType, View> actionBarViews,
        Map<SkinConfig.TopNavItemType, ChromeConfigTracker> configTrackerTable) {
        AmazonActivity amazonActivity = null;
        if (activity instanceof AmazonActivity) {
            amazonActivity = ((AmazonActivity) activity);
        }
        if (amazonActivity != null) {
            // Extract all button views in top nav and apply the skin configs to the views.
            updateButtonViews(amazonActivity, skinConfig, SkinConfig.TopNavItemType.HAMBURGER_BUTTON, actionBarViews, configTrackerTable);
            updateButtonViews(amazonActivity, skinConfig, SkinConfig.TopNavItemType.VOICE_BUTTON, actionBarViews, configTrackerTable);
            updateButtonViews(amazonActivity, skinConfig, SkinConfig.TopNavItemType.SEARCH_ICON_BUTTON, actionBarViews, configTrackerTable);
            updateButtonViews(amazonActivity, skinConfig, SkinConfig.TopNavItemType.CART_BUTTON, actionBarViews, configTrackerTable);
            updateButtonViews(amazonActivity, skinConfig, SkinConfig.TopNavItemType.BRAND_LOGO_BUTTON, actionBarViews, configTrackerTable);

            // Update the status bar theme.
            updateStatusBarTheme(amazonActivity, skinConfig, configTrackerTable);
        }
    }

    /**
     * A button with no view in actionBarViews is skipped, and no tracker is created for it. The
     * tracker holds the button's defaults and which properties this skin overrode.
     */
    private static void updateButtonViews(
        AmazonActivity amazonActivity,
        SkinConfig skinConfig,
        SkinConfig.TopNavItemType buttonType,
        Map<SkinConfig.TopNavItemType, View> actionBarViews,
        Map<SkinConfig.TopNavItemType, ChromeConfigTracker> configTrackerTable) {
        View buttonView = actionBarViews.get(buttonType);
        if (buttonView != null) {
            ChromeConfigTracker buttonTracker = configTrackerTable.get(buttonType);
            if (buttonTracker == null) {
                buttonTracker = new ChromeConfigTracker();
                configTrackerTable.put(buttonType, buttonTracker);
            }

            // Update visibility of the button.
            Boolean buttonVisibility = skinConfig.getTopNavButtonVisibility(buttonType);
            // Only an explicit FALSE hides the button. A null visibility is treated as visible.
            if (Boolean.FALSE.equals(buttonVisibility)) {
                // The top nav item should be made invisible.
                if (!buttonTracker.isVisibilityConfigured()) {
                    // The default is captured only before the first hide, so repeated hides never
                    // record GONE as the default.
                    buttonTracker.setDefaultVisibility(buttonView.getVisibility());
                }
                buttonView.setVisibility(View.GONE);
                buttonTracker.setVisibilityConfigured(true);
            } else {
                // The top nav item should be made visible.
                // Restore button visibility back to default value.
                if (buttonTracker.isVisibilityConfigured()) {
                    buttonView.setVisibility(buttonTracker.getDefaultVisibility());
                    buttonTracker.setVisibilityConfigured(false);
                }

                // Update button background
                buttonView.setBackgroundResource(skinConfig.getActionBarButtonBackground());

                // Update image on the button.
                Optional<Integer> buttonImageId = skinConfig.getTopNavButtonImageResId(buttonType);
                String configurableImageId = skinConfig.getTopNavButtonConfigurableImageRes(buttonType);
                // A custom image needs both the configurable image name and the target ImageView
                // id. A resolved id of 0 means no resource, because Android never assigns 0 to a
                // resource.
                if (configurableImageId != null && buttonImageId != null && buttonImageId.isPresent()) {
                    int imageDrawableId = skinConfig.getTopNavButtonConfigurableImageResId(buttonType);
                    if (imageDrawableId != 0 && updateImageWithDrawable(amazonActivity, skinConfig, buttonType, buttonView, imageDrawableId, buttonImageId.get())) {
                        buttonTracker.setImageConfigured(true);
                    }
                } else if (buttonTracker.isImageConfigured() && buttonImageId != null && buttonImageId.isPresent()) {
                    // Reset back to default image.
                    Optional<Integer> buttonImageDefaultDrawableId = skinConfig.getTopNavButtonDefaultImageDrawableResId(buttonType);
                    // The default image is restored only if a custom image was applied. The image
                    // flag stays set if loading the default fails.
                    if (buttonImageDefaultDrawableId.isPresent() && updateImageWithDrawable(amazonActivity, skinConfig, buttonType, buttonView, buttonImageDefaultDrawableId.get(), buttonImageId.get())) {
                        buttonTracker.setImageConfigured(false);
                    }
                }
                // Update OnClickListener on the button.
                String onTapUrl = skinConfig.getTopNavButtonOnTapUri(buttonType);
                // A custom tap URL takes effect only while a custom image is shown. Otherwise the
                // button's default listener is restored.
                if (onTapUrl != null && buttonTracker.isImageConfigured()) {
                    buttonView.setOnClickListener(v -> AppNavigator.navigate(amazonActivity, AppNavigator.Target.webview, Maps.of("url", onTapUrl)));
                    buttonTracker.setOnClickListenerConfigured(true);
                } else if (buttonTracker.isOnClickListenerConfigured()) {
                    // Restore back to default onClickListener for the button.
                    buttonView.setOnClickListener(skinConfig.getTopNavButtonOnClickListener(buttonType, amazonActivity));
                    buttonTracker.setOnClickListenerConfigured(false);
                }

                // Update properties of brand logo button.
                if (SkinConfig.TopNavItemType.BRAND_LOGO_BUTTON.equals(buttonType)) {
                    // Position the brand logo center relative to its parent.
                    if (skinConfig.isBrandLogoCentered() && buttonTracker.isImageConfigured()) {
                        // This cast requires the brand logo's parent to be a RelativeLayout; any
                        // other layout throws ClassCastException.
                        RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
                        // Defaults are saved only once, so re-centering on a later skin never
                        // records already-centered params as the default.
                        if (!buttonTracker.isLayoutConfigured() && buttonTracker.getDefaultLayoutParams() == null) {
                            // Store default layout params so that we can restore it later.
                            buttonTracker.setDefaultLayoutParams(currentLayoutParams);
                        }
                        // A copy keeps the saved default params unmodified. START_OF is removed so
                        // it cannot pull the logo off-center, and -1 is RelativeLayout.TRUE.
                        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(currentLayoutParams);
                        newParams.removeRule(RelativeLayout.START_OF);
                        newParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        buttonView.setLayoutParams(newParams);
                        buttonTracker.setLayoutConfigured(true);
                    } else if (buttonTracker.isLayoutConfigured()) {
                        // Without saved defaults, the layout flag stays set and the centered
                        // position remains.
                        RelativeLayout.LayoutParams defaultLayout = buttonTracker.getDefaultLayoutParams();
                        if (defaultLayout != null) {
                            buttonView.setLayoutParams(defaultLayout);
                            buttonTracker.setLayoutConfigured(false);
                        }
                    }
                }
            }
        }
    }

    // If TopNav container widget is configured with Dark status Bar theme, update status bar color. Otherwise,
    // set the default theme. This call will not do anything if status bar color is not present in SkinConfig.
    private static void updateStatusBarTheme(
        AmazonActivity amazonActivity,
        SkinConfig skinConfig,
        Map<SkinConfig.TopNavItemType, ChromeConfigTracker> configTrackerTable) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep their
        // status bar as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Optional<Integer> statusBarColorId = skinConfig.getStatusBarColor();
            if (statusBarColorId.isPresent()) {
                ChromeConfigTracker statusBarTracker = configTrackerTable.get(SkinConfig.TopNavItemType.STATUS_BAR);
                if (statusBarTracker == null) {
                    statusBarTracker = new ChromeConfigTracker();
                    configTrackerTable.put(SkinConfig.TopNavItemType.STATUS_BAR, statusBarTracker);
                }
                Window window = amazonActivity.getWindow();
                // The "dark" style sets the light-status-bar flag, which draws dark icons on the
                // status bar.
                if ("dark".equals(skinConfig.getStatusBarStyle())) {
                    // Merge dark theme.
                    updateSystemVisibility(window, true);
                    statusBarTracker.setStatusBarThemeConfigured(true);
                } else if (statusBarTracker.isStatusBarThemeConfigured()) {
                    // Un-merge dark theme. Since bright theme is the default theme assigned
                    // in xml file, let's just remove the dark theme.
                    updateSystemVisibility(window, false);
                    statusBarTracker.setStatusBarThemeConfigured(false);
                }
            }
        }
    }

    /**
     * Load the drawable and use it to update the button's ImageView.
     */
    private static boolean updateImageWithDrawable(
        @Nonnull AmazonActivity amazonActivity,
        @Nonnull SkinConfig skinConfig,
        @Nonnull SkinConfig.TopNavItemType buttonType,
        @Nonnull View buttonView,
        int drawableId,
        int buttonImageId) {
        // Returns false when loading the drawable throws, for example on an unknown id, or when
        // the button has no ImageView with that id. Callers mark the image as configured only on
        // true.
        boolean success = false;
        Drawable buttonConfigurableImageDrawable = null;
        try {
            buttonConfigurableImageDrawable = amazonActivity.getResources().getDrawable(drawableId);
        } catch (RuntimeException e) {
            DebugUtil.Log.e(amazonActivity.getContentType(), "Chrome updater failed to get image drawable");
            return success;
        }

        ImageView buttonImageView = (ImageView) buttonView.findViewById(buttonImageId);
        if (buttonImageView != null) {
            BitmapUtil.setImageDrawable(buttonImageView, buttonConfigurableImageDrawable);
            success = true;
        }
        return success;
    }

    /**
     * Only the light-status-bar bit (0x2000) is set or cleared. Other flags survive: for example
     * 0x0004 becomes 0x2004 for dark and returns to 0x0004 otherwise.
     */
    private static void updateSystemVisibility(Window window, boolean darkTheme) {
        View decorView = window.getDecorView();
        int currentSystemVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(darkTheme ? currentSystemVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            : currentSystemVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Mirrors the skin logic, but keeps its own current context in the store. Running both methods
     * for one navigation therefore does not make either see a repeat. With no match, it falls back
     * to a new empty ChromeWidgetConfig.
     */
    public static boolean updateChromeWidgetConfigForNavigation(
        Activity activity,
        Fragment fragment,
        @Nonnull ChromeStorageModule store,
        @Nonnull ChromeExperienceIdentificationServiceImpl experienceIdentifier) {
        // Check current AmazonActivity and Fragment to see if their destination requires any changes to
        // ChromeWidgetConfig.
        if (activity instanceof AmazonActivity || fragment != null) {
            ChromeNavigationContext currentNavigationContext = new ChromeNavigationContext(activity, fragment);
            // This uses the widget-config context, separate from the one used by the skin path.
            if (!currentNavigationContext.equals(store.getCurrentChromeNavigationContext())) {
                store.setCurrentChromeNavigationContext(currentNavigationContext);

                if (!(activity instanceof SearchContext)) {
                    // When search context is shown, don't update the chrome.
                    // Look up the chrome configs attached to the brand for this navigation context.
                    ChromeWidgetConfig newChromeConfig = store.getChromeWidgetConfig(currentNavigationContext);
                    ChromeWidgetConfig currentChromeWidgetConfig = store.getCurrentChromeWidgetConfig();

                    // Check for the exact match of the config first
                    if (newChromeConfig != null) {
                        // We have an exact config for this navigation context, so we should apply it.
                        if (newChromeConfig != currentChromeWidgetConfig) {
                            // Chrome config needs to be updated.
                            store.setCurrentChromeWidgetConfig(newChromeConfig);
                            return true;
                        } else {
                            // Since new Chrome config is the same as current one, activate sticky mode and return.
                            if (newChromeConfig.isStickyConfig()) {
                                newChromeConfig.setStickyMode(true);
                            }
                            return false;
                        }
                    } else if (currentChromeWidgetConfig != null && currentChromeWidgetConfig.isStickyModeActivated()
                        && !experienceIdentifier.egressMatchForNavigationContext(
                        currentNavigationContext,
                        currentChromeWidgetConfig.getEgressRules(),
                        store.getCurrentAppVersion())) {
                        // Since currentChromeConfig is sticky and its egress rules don't match the current navigation
                        // context, we will not change the current chrome. Store the current chrome config instead.
                        store.setNavigationContextForChromeWidgetConfig(currentNavigationContext, currentChromeWidgetConfig);
                        return false;
                    }

                    // We don't have an exact match for the config. Look up the chrome config using the ingress rules
                    String experienceId = experienceIdentifier.ingressMatchForNavigationContext(
                        currentNavigationContext, store.getChromeConfigRules(), store.getCurrentAppVersion());
                    // Uses the store-mode table rather than the skin table used for SkinConfig.
                    newChromeConfig = store.getStoreModeChromeConfig(experienceId);

                    // If no config is found, fall back to an empty ChromeWidgetConfig
                    if (newChromeConfig == null) {
                        // A fresh instance never equals the current config by reference, so this
                        // path returns true. It is also recorded for the context, so later visits
                        // reuse it through the exact-match branch.
                        newChromeConfig = new ChromeWidgetConfig();
                    }

                    store.setNavigationContextForChromeWidgetConfig(currentNavigationContext, newChromeConfig);

                    if (newChromeConfig.isStickyConfig()) {
                        newChromeConfig.setStickyMode(true);
                    }

                    // Check if Chrome config needs to be updated.
                    // return true only when a new config is found
                    if (newChromeConfig != currentChromeWidgetConfig) {
                        store.setCurrentChromeWidgetConfig(newChromeConfig);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
