/*
 * Wraps the Glow sub nav bar from GlowSubNavBarService for the open store. updateUI sets
 * visibility from the store config alone, whatever the page. getView creates the bar on the first
 * call made while a store is open, then returns the bar's view only while the bar reports itself
 * visible. The bar keeps the store name and colours of the store that was open when it was
 * created.
 */
package com.amazon.mShop.storemodes.subBars;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.packard.api.GlowSubNavBarService;
import com.amazon.mShop.storemodes.StoreModesTopBarController;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

import configurations.GlowBarStyle;

/**
 * The store's Glow location bar: the Glow service's bar for the store, in the store's colours
 * ("glowBarTextColor", "glowBarBackgroundColor"); it shows where the Glow bar is on, unless the
 * store has "glowBarFunctionDisabled".
 */
@Keep
public class StoreModesGlowBarController extends StoreModesTopBarController {

    /**
     * Created by the first getView made while a store is open, and reused unchanged on every later
     * call.
     */
    private AppBar mGlowBar;

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        // Glow is on by default; only "glowBarFunctionDisabled" set to true hides it.
        setVisible(store != null && !StoreConfigUtils.getBooleanForKey("glowBarFunctionDisabled", store, false));
        // No repaint here, because the bar's own view comes from the service.
        notifyUpdated();
    }

    /** @return the Glow bar, where it is on (asking refreshes its location); else null */
    @Override
    public View getView(final Context context) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        if (mGlowBar == null && store != null) {
            final String storeName = (String) store.getValue("storeName");
            // The service context gives the bar the caller's Context, and the store name as its
            // store info.
            mGlowBar = ShopKitProvider.getService(GlowSubNavBarService.class).createGlowSubNavBar(new AppBarServiceContext() {
                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String getAmazonStoreInfo() {
                    return storeName;
                }
            }, storeName, new GlowBarStyle(
                    StoreConfigUtils.getColorForKey("glowBarTextColor", store, Color.BLACK),
                    StoreConfigUtils.getColorForKey("glowBarBackgroundColor", store, Color.WHITE)));
        }
        // Null both when no bar has been created yet and when the bar reports itself hidden.
        return mGlowBar != null && mGlowBar.isVisible() ? mGlowBar.getView() : null;
    }

    @Override
    public int getContentAffinity() {
        // The lowest value among these bars; the sub nav uses 0 and the top bars 1 and 2.
        return -1;
    }
}
