package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ChromeExtensionSpec;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.smile.SmileHelper;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Model class for the ActionBar Logo Widget. */
public class ChromeLogoModel extends ChromeWidgetModel implements UserListener {
    /**
     * Logo listeners get two extra callbacks on top of the base ones: the content description and
     * the layout params.
     */
    public interface LogoModelListener extends ChromeWidgetModel.Listener {
        /**
         * Update the ContentDescription to be used within the ActionBar Logo view.
         *
         * @param contentDescription The content description value to use.
         */
        void onContentDescriptionUpdated(String contentDescription);
        /**
         * Update the Layout Params to be used within the ActionBar Logo view.
         *
         * @param layoutParams The layout params values to use.
         */
        void onLayoutParamsUpdated(RelativeLayout.LayoutParams layoutParams);
    }
    /**
     * This holds either the very same object as defaultLayoutParams or a centered copy of it. It
     * is never a separately edited default.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * This is captured once in the constructor from actionBarView. The centered variant copies it,
     * so the default itself is never changed.
     */
    private RelativeLayout.LayoutParams defaultLayoutParams;
    private String contentDescription;
    // A flag to denote whether or not the ActionBar Logo should use the skin config default
    // resource, or if a drawable has been passed in through the widget attributes.
    private boolean useDefaultImage = true;
    /**
     * The keys are weak, so registering here does not keep a listener alive. Adding the same
     * listener twice has no further effect.
     */
    private Set<LogoModelListener> logoModelListeners =
            Collections.newSetFromMap(new WeakHashMap<LogoModelListener, Boolean>());
    public ChromeLogoModel(
            final AmazonActivity activity,
            final ViewGroup actionBarView,
            final WidgetAttributes widgetAttributes) {
        super(activity, actionBarView, widgetAttributes);
        // Nothing happens when the activity refuses to launch home. Otherwise the drawer is closed
        // first, and only then is home started and the click logged.
        defaultOnClickListener =
            view -> {
                if (!activity.canLaunchHomeFromActionBar()) {
                    return;
                }
                activity.closeDrawerAndExecute(
                    true,
                    () -> {
                        ActivityUtils.startHomeActivity(activity);
                        ActionBarUtils.logMetrics(activity, "nav_c_logo", "logo");
                        logConfigurableChromeWidgetClick(activity);
                    });
                };
        // This must be read before updateLayoutParams, which either reuses it or copies it. The
        // cast fails with ClassCastException if the parent gives other LayoutParams.
        defaultLayoutParams = (RelativeLayout.LayoutParams) actionBarView.getLayoutParams();
        // Initializes the ContentDescription with the correct message.
        this.contentDescription =
                ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo");
        // Order matters here. Layout params need defaultLayoutParams, and updateImageDrawable may
        // call updateLogo, which overwrites the content description set just above.
        updateLayoutParams(widgetAttributes);
        updateImageDrawable(widgetAttributes);
        updateOnClickListenerIfNeeded(activity, widgetAttributes);
    }

    /** Update the ImageResId of the ActionBar Logo image. */
    public void updateLogo() {
        // updateLogoImageResIdAndContentDescription treats a null user like a signed-out one and
        // shows the non-Prime logo.
        updateLogoImageResIdAndContentDescription(User.getUser());
    }
    /**
     * Update the LayoutParams of the ActionBar Logo view.
     *
     * @param newWidgetAttributes The ConfigOverrides to use in setting the LayoutParams values to
     *     use.
     */
    public void updateLayoutParams(final WidgetAttributes newWidgetAttributes) {
        // Only an explicit CENTER alignment centers the logo. Null attributes or any other
        // alignment fall back to the default params.
        if (newWidgetAttributes != null
            && ChromeExtensionSpec.Alignment.CENTER.equals(
                    newWidgetAttributes.getHorizontalAlignment())) {
            this.layoutParams = createCenterAlignmentLayoutParams();
        } else {
            this.layoutParams = defaultLayoutParams;
        }
    }

    /**
     * Update the content description of the ActionBar Logo view.
     *
     * @param contentDescription The string value to use as the content description.
     */
    public void updateContentDescription(final String contentDescription) {
        this.contentDescription = contentDescription;
        updateListenersWithContentDescription();
    }

    /**
     * Update the ImageDrawable of the ActionBar Logo view.
     *
     * @param newWidgetAttrs The ConfigOverrides to use in setting the ImageDrawable value to use.
     */
    public void updateImageDrawable(final WidgetAttributes newWidgetAttrs) {
        // A drawable from the attributes wins over the skin logo. The flag stops updateResources
        // and updateLogo callers from replacing it later.
        if (newWidgetAttrs != null && newWidgetAttrs.getImageDrawable() != null) {
            this.imageDrawable = newWidgetAttrs.getImageDrawable();
            useDefaultImage = false;
        } else {
            updateLogo();
            useDefaultImage = true;
        }
    }

    /**
     * Refresh this ViewModel's resources. Calls the base model class and then performs
     * additional updates.
     */
    @Override
    protected void updateResources() {
        super.updateResources();
        // The logo is re-derived only when no drawable came from the widget attributes.
        if (useDefaultImage) {
            updateLogo();
        }
        updateListenersWithLayoutParams();
    }
    /**
     * Update the View Model with a WidgetAttributes instance. Should call the base model class and
     * then perform additional updates.
     *
     * @param newWidgetAttrs The new {@link WidgetAttributes} instance.
     */
    @Override
    public void updateWithNewWidgetAttrs(final WidgetAttributes newWidgetAttrs) {
        // updateImageDrawable must run before updateResources so that useDefaultImage is current
        // when it is checked there.
        super.updateWithNewWidgetAttrs(newWidgetAttrs);
        updateOnClickListenerIfNeeded(amazonActivity, newWidgetAttrs);
        updateLayoutParams(newWidgetAttrs);
        updateImageDrawable(newWidgetAttrs);
        updateResources();
        updateListeners();
    }
    /**
     * Interface method to receive notification that the user properties have been updated.
     *
     * @param userAttributes the user's attributes.
     */
    @Override
    public void userUpdated(final User userAttributes) {
        updateLogoImageResIdAndContentDescription(userAttributes);
    }
    /**
     * Interface method to receive notification that the user has signed in.
     *
     * @param userAttributes the user's attributes.
     */
    @Override
    public void userSignedIn(final User userAttributes) {
        updateLogoImageResIdAndContentDescription(userAttributes);
    }
    /** Interface method to receive notification that the user has signed out. */
    @Override
    public void userSignedOut() {
        updateLogoImageResIdAndContentDescription(null);
    }
    /**
     * Logo listeners go to their own weak set, other listeners go to the base list, and null is
     * ignored.
     */
    @Override
    public void addListener(final Listener listener) {
        if (listener instanceof LogoModelListener) {
            logoModelListeners.add((LogoModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }
    @Override
    public void removeListener(final Listener listener) {
        if (listener instanceof LogoModelListener) {
            logoModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }
    /**
     * This method forces the ViewModel to update all existing listeners with the View Model's
     * values.
     */
    @Override
    protected void updateListeners() {
        // Logo listeners are kept out of the base list, so they receive the base callbacks here.
        // Layout params are sent only by updateListenersWithLayoutParams.
        super.updateListeners();
        for (final Listener listener : logoModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }
    /** Update all of the registered LogoModelListeners with the current LayoutParams value. */
    public void updateListenersWithLayoutParams() {
        for (final LogoModelListener listener : logoModelListeners) {
            listener.onLayoutParamsUpdated(layoutParams);
        }
    }
    /** Update all of the registered LogoModelListeners the current Content Description value. */
    public void updateListenersWithContentDescription() {
        for (final LogoModelListener listener : logoModelListeners) {
            listener.onContentDescriptionUpdated(contentDescription);
        }
    }
    /**
     * Updates the ActionBarLogo Image ResId and Content Description values based on the User's prime
     * membership status and the current context.
     *
     * @param userAttributes The {@link User} instance to check information from.
     */
    private void updateLogoImageResIdAndContentDescription(final User userAttributes) {
        Localization localization = ChromeShopkitModule.getSubcomponent().localization();
        MarketplaceResources marketplaceResources = ChromeShopkitModule.getSubcomponent().getMarketplaceResources();
        SkinConfig skinConfig = ChromeShopkitModule.getSubcomponent().getSkinConfigService().getSkinConfig();
        // A null user makes every flag false, which gives the non-Prime logo.
        boolean isPrime = userAttributes != null && userAttributes.isPrime();
        boolean isBusiness = userAttributes != null && userAttributes.isBusiness();
        boolean hasBusinessPrimeShipping = userAttributes != null && userAttributes.isBusinessPrimeShipping();
        boolean hasComplimentaryBusinessShipping =
                userAttributes != null && userAttributes.isComplimentaryBusinessShipping();
        // A missing Localization or marketplace counts as not being in export mode.
        boolean isExportProgram = ((localization == null ||
                          localization.getCurrentMarketplace() == null) ||
                        !EEResolverPublicUtils.isExportMode(localization.getCurrentMarketplace().isInternationalStore())) ? false :true;
        // Export mode always gives the plain logo. Business users need business Prime or
        // complimentary business shipping, so a business user with isPrime true but neither
        // shipping flag gets the plain logo.
        boolean shouldUsePrimeLogo;
        if (isExportProgram) {
                shouldUsePrimeLogo = false;
        } else if (isBusiness) {
                shouldUsePrimeLogo = hasBusinessPrimeShipping || hasComplimentaryBusinessShipping;
        } else {
                shouldUsePrimeLogo = isPrime;
        }
        String logoResId;
        String contentDescription;
        if (SmileHelper.isSmileModeEnabled()) {
            logoResId =
                    shouldUsePrimeLogo
                            ? skinConfig.getSmilePrimeLogoResId()
                            : skinConfig.getSmileLogoResId();
            contentDescription =
                    shouldUsePrimeLogo
                            ? ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_smile_prime")
                            : ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_smile");
        } else {
            logoResId =
                    shouldUsePrimeLogo
                            ? skinConfig.getPrimeLogoResId()
                            : skinConfig.getLogoResId();
            contentDescription =
                    shouldUsePrimeLogo
                            ? ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_prime")
                            : ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo");
        }
        // Setting the image and then the content description notifies description listeners
        // immediately.
        Drawable logoDrawable = marketplaceResources.getDrawable(logoResId, null);
        setImageDrawable(logoDrawable);
        updateContentDescription(contentDescription);
    }
    /**
     * Create a RelativeLayout.LayoutParams instance for the ActionBar Logo (used when laying out the
     * Logo in the center of ActionBar).
     *
     * @return RelativeLayout.LayoutParams instance
     */
    private RelativeLayout.LayoutParams createCenterAlignmentLayoutParams() {
        // The default params are copied so they keep their start alignment. The copy swaps
        // ALIGN_PARENT_START for CENTER_IN_PARENT.
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(defaultLayoutParams);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return layoutParams;
    }
}
