/*
 * Creates the glow sub-nav app bar through the glow service, passing the current store id. When
 * skin gradients are enabled, it instead attaches a layout listener that repaints the bar's
 * background from the skin configuration after every global layout pass.
 */
package com.amazon.mShop.chrome.appbar.providers;

import android.view.View;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.packard.api.GlowSubNavBarService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.weblab.WeblabHelper;

import configurations.GlowBarStyle;

public class PackardAppBarProvider implements AppBarProvider {
    /**
     * Starts empty and is passed to every bar created until setStore supplies an id.
     */
    private String storeId = "";
    private final Dependencies dependencies;

    public PackardAppBarProvider(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext) {
        SkinConfigService skinConfigService = dependencies.skinConfigService();
        if (skinConfigService.isGradientEnabled()){
            return createGradientEnabledGlowBar(appBarServiceContext,skinConfigService);
        }
        // Without gradients, the bar is returned exactly as the glow service built it.
        return dependencies.glowSubNavBarService().createGlowSubNavBar(appBarServiceContext, storeId);
    }

    /**
     * The styled overload goes straight to the service and never takes the gradient path.
     */
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext, GlowBarStyle style) {
        return dependencies.glowSubNavBarService().createGlowSubNavBar(appBarServiceContext, storeId, style);
    }

    public void setStore(String id) {
        // A null id is ignored, so the previous store id stays in use.
        if (id != null) {
            storeId = id;
        }
    }

    private AppBar createGradientEnabledGlowBar(AppBarServiceContext appBarServiceContext, SkinConfigService skinConfigService){
        GlowSubNavBarService glowSubNavBarService = dependencies.glowSubNavBarService();
        AppBar packardAppBar = glowSubNavBarService.createGlowSubNavBar(appBarServiceContext, storeId);

        View view = packardAppBar.getView();
        // The listener is not removed here, so the background is reapplied on each layout pass and
        // overrides any background the bar sets for itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // With the weblab on, a drawable from the skin config is set directly. Otherwise the
            // config value is used as a background resource id.
            if (WeblabHelper.isSkinConfigModificationWeblabEnabled()){
                view.setBackground(skinConfigService.getSkinConfig().getAppBarBackgroundDrawable());
            } else {
                view.setBackgroundResource(skinConfigService.getSkinConfig().getAppBarBackgroundColor());
            }
        });

        return packardAppBar;
    }

    public interface Dependencies {
        GlowSubNavBarService glowSubNavBarService();
        SkinConfigService skinConfigService();
    }
}
