/*
 * Home logo button: a click opens the home activity when the activity allows it. Its configuration
 * also sets the logo image, resolved through marketplace resources, on a separate ImageView inside
 * the item. The base init must run before applyConfiguration, because both mView and mHomeIcon are
 * set there.
 */
package com.amazon.mShop.chrome.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.ConfigurableChromeExtension;
import com.amazon.mShop.chrome.extensions.HomeLogoConfig;
import com.amazon.mShop.chrome.extensions.HomeLogoConfigImpl;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * Home logo ActionBar item controller.
 */
public class HomeLogoViewController extends BaseActionBarItemViewController implements ConfigurableChromeExtension<HomeLogoConfig> {
    /**
     * The logo image inside the home button; mView is the clickable container around it.
     */
    private ImageView mHomeIcon;

    /**
     * Resolved once when the controller is constructed, not on each apply.
     */
    private MarketplaceResources marketplaceResources = ChromeShopkitModule.getSubcomponent().getMarketplaceResources();

    @Override
    public void init(final ViewGroup root, final AmazonActivity activity, final SkinConfig config) {
        // The base init runs first so mView and the click listener are set up before the icon is
        // looked up.
        super.init(root, activity, config);
        mHomeIcon = (ImageView) root.findViewById(R.id.chrome_action_bar_home_logo);
    }

    @Override
    protected View findView(final ViewGroup root) {
        return root.findViewById(R.id.action_bar_home);
    }

    @Override
    protected String getRefMarker() {
        return "nav_c_logo";
    }

    @Override
    protected String getNexusItemId() {
        return "logo";
    }

    @Override
    protected boolean hasClickEnabled(AmazonActivity activity) {
        // When this is false the base handleClick skips navigation, but the click listener still
        // logs the logo metrics.
        return activity.canLaunchHomeFromActionBar();
    }

    @Override
    protected void navigate(final AmazonActivity activity) {
        ActivityUtils.startHomeActivity(activity);
    }

    @Override
    protected String getContentDescriptorResourceId() {
        return "com.amazon.mShop.android.lib:string/home";
    }

    @Override
    public HomeLogoConfig getBaseConfiguration(SkinConfig skinConfig) {
        HomeLogoConfig homeLogoConfig = new HomeLogoConfigImpl();
        if (skinConfig != null) {
            homeLogoConfig.setSkinConfig(skinConfig);
            // Uses the same button background as the generic items.
            homeLogoConfig.setBackgroundColor(skinConfig.getActionBarButtonBackground());
        }
        return homeLogoConfig;
    }

    @Override
    public void applyConfiguration(HomeLogoConfig config) {
        // The icon resource id from the config is resolved through marketplace resources, so the
        // drawable can differ per marketplace.
        Drawable logoDrawable = marketplaceResources.getDrawable(config.getIconResourceId(), null);
        BitmapUtil.setImageDrawable(mHomeIcon, logoDrawable);
        int backgroundResource = config.getBackgroundColor();
        // A zero background means none was given, so the current background is kept; a missing
        // mView also leaves it alone.
        if (backgroundResource != 0) {
            if (isAvailable()) {
                mView.setBackgroundResource(backgroundResource);
            }
        }
    }

    @Override
    public String toString() {
        return StandardChromeExtension.LOGO_BUTTON.toString();
    }
}
