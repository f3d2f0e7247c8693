package com.amazon.mShop.packard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.location.GlowMetricUtils;
import com.amazon.mShop.packard.model.GlowViewModel;
import com.amazon.mShop.packard.util.AisContextHandler;
import com.amazon.mShop.packard.util.ArcusConfigManager;
import com.amazon.mShop.packard.util.GlowDataFetcher;
import com.amazon.mShop.packard.util.PackardUtils;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Responsible for fetching the view model, getting the delivery location
 * and toggling between the icon and bar view heads.
 */
public class GlowViewController implements GlowDataFetcherListener {
    private GlowViewModel glowViewModel;
    private GlowBarView barView;
    private String store;
    private Context context;
    private GlowIconView iconView;

    public GlowViewController(GlowBarView barView) {
        this.barView = barView;
        this.context = barView.getAppBarServiceContext();
        this.store = barView.getStore();
    }

    /**
     * Fetches data from the server and
     * sets up the view post that.
     */
    public void fetchData () {
        GlowDataFetcher dataFetcher = new GlowDataFetcher(this,
                PackardUtils.getPageType(this.context), this.store, PackardUtils.getURL(this.context),
                AisContextHandler.getInstance().getAisTransitionState());
        dataFetcher.execute();
    }

    /**
     * Shows or hides the icon view when the bar view visibility changes.
     * @param isVisible true if view bar should display
     */
    public void onBarViewVisibilityChanged(boolean isVisible) {
        // Nothing to toggle until a model has arrived and the icon has been added.
        if (this.glowViewModel == null || this.iconView == null) {
            return;
        }
        if (isVisible) {
            this.iconView.setViewController(this);
        }
        iconView.setVisibility(isVisible, this);
    }

    /**
     * Sets up the BarView once the data is fetched.
     */
    private void onBarViewPostDataFetch() {
        if (null != this.barView) {
            barView.onPostDataFetch();
        }
    }

    /**
     * Sets up the IconView once the data is fetched,
     * adding the icon if it isn't shown yet or showing
     * the address toast otherwise.
     */
    private void onIconViewPostDataFetch() {
        // The first fetch adds the icon. Once the icon exists, a later fetch shows the address
        // toast instead.
        if (this.iconView == null) {
            showGlowIcon();
        } else {
            showAddressToast();
        }
        // Checked again because showGlowIcon can leave iconView null.
        if (null != this.iconView) {
            iconView.onPostDataFetch();
        }
    }

    private void showAddressToast() {
        Toast.makeText(context, getAddressToastText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the glow icon to the chrome action bar.
     */
    private void showGlowIcon() {
        final ChromeActionBarManager chromeActionBarManager = ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();
        // The context must be an Activity or the cast throws. The manager may return null, which
        // leaves iconView unset.
        iconView = (GlowIconView) chromeActionBarManager.addActionBarGlowIcon(chromeActionBarManager.provideActionBar((Activity) context));
        if (null != iconView) {
            iconView.setViewController(this);
        }
    }

    private String getAddressToastText() {
        if (null == glowViewModel) {
            return "";
        }
        String line1 = glowViewModel.getDeliveryLine1() == null ? "" : glowViewModel.getDeliveryLine1();
        String line2 = glowViewModel.getDeliveryLine2() == null ? "" : glowViewModel.getDeliveryLine2();
        // When there is no short line, both lines are joined by a space. With line1 "Main St" and
        // line2 null this gives "Main St ". With no model the text is "".
        String shortLine = TextUtils.isEmpty(glowViewModel.getDeliveryShortLine()) ?
                line1 + " " + line2 : glowViewModel.getDeliveryShortLine();
        return shortLine;
    }

    /**
     * In order to decide whether or not to show
     * the glow on a page, we check these signals.
     * The glow bar is shown when the view model marks it visible,
     * or when the page is white listed in arcus and not blacklisted.
     */
    private boolean isGlowWhitelistedForPage() {
        return this.glowViewModel != null && this.glowViewModel.getGlowShouldBeVisible();
    }

    private boolean isGlowWhitelistedInArcus() {
        return ArcusConfigManager.getInstance().showOnPage(this.context);
    }

    private boolean isGlowNotBlacklistedForPage() {
        return this.glowViewModel != null && !this.glowViewModel.isBlacklistedPage();
    }

    private boolean isGlowTopNavEnabled() {
        return "T2".equalsIgnoreCase(Weblabs.getWeblab(R.id.APPX_ANDROID_GLOW_TOPNAV).triggerAndGetTreatment());
    }

    private boolean isPageTypeWhitelistedForGlowTopNav() {
        // The page type must equal "GATEWAY" exactly, because toUpperCase only changes the
        // literal. Unlike GlowVisibilityManager, this match is case-sensitive.
        return PackardUtils.getPageType(context).equals("Gateway".toUpperCase());
    }

    boolean isGlowOnGroceryUrl() {
        // Prefers the fetched model's page URL and falls back to the current URL.
        String currentPathName = glowViewModel != null ? PackardUtils.extractPathFromURL(glowViewModel.getPageURL()) : PackardUtils.extractPathFromURL(PackardUtils.getURL(context));
        final boolean isMatch = "/alm/groceryme".equals(currentPathName);
        if (isMatch) {
            GlowMetricUtils.getInstance().logCountMetric("glow_grocery_subnav_suppress_attempt");
        }
        return isMatch;
    }

    /**
     * The weblab is triggered first on every call. The URL check and its metric run only for
     * treatment T1.
     */
    boolean isGlowSubNavSuppressForGroceryUrl() {
        // treatmentNbr 1 is suppressed
        return "T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.F3_SUPPRESS_GLOW_FOR_GROCERY_URL_ANDROID).triggerAndGetTreatment())
                && isGlowOnGroceryUrl();
    }

    private boolean isChromeActionBarEnabled() {
        return ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager().isEnabled();
    }

    @Override
    public void setGlowViewModel(GlowViewModel glowViewModel) {
        this.glowViewModel = glowViewModel;
        if (this.barView != null) {
            this.barView.setGlowViewModel(glowViewModel);
        }
    }
    
    /**
     * The model is dereferenced without a null check. onPostDataFetch returns on a null model
     * before calling this.
     */
    private boolean isToasterEligible() {
        return PackardUtils.shouldCallToasterShowWithoutGlow() && this.glowViewModel.isToasterEligible();
    }

    private boolean isGlowWhiteListed() {
        // && binds tighter than ||, so this reads: marked visible by the model, or (whitelisted in
        // arcus and not blacklisted). Arcus is not queried when the model already marks the glow
        // visible.
        return isGlowWhitelistedForPage() || isGlowWhitelistedInArcus() && isGlowNotBlacklistedForPage();
    }
    
    /**
     * Sets up the view once data is fetched.
     */
    @Override
    public void onPostDataFetch() {
        if (this.glowViewModel == null || (!isGlowWhiteListed() && !isToasterEligible())) {
            return;
        }
        // The icon path needs all three conditions. Otherwise the bar is set up, unless grocery
        // suppression applies.
        if (isChromeActionBarEnabled() && isGlowTopNavEnabled() && isPageTypeWhitelistedForGlowTopNav()) {
            onIconViewPostDataFetch();
        } else if (!isGlowSubNavSuppressForGroceryUrl()) {
            onBarViewPostDataFetch();
        }
    }
}
