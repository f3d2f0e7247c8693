/*
 * Builds a vertical layout that stacks an action bar, inflated from the skin's layout resource,
 * above a supplied content view, and controls that bar's visibility, background and status bar
 * color. Switching to ONLY_HOMELOGO_ITEM asks the activity's chrome extension manager for all
 * action bar items, then hides and remembers every visible one except the logo button. Switching
 * back to DEFAULT_ITEMS shows the remembered items again and forgets them. getBaseConfiguration
 * builds an ActionBarConfig from a SkinConfig, and applyConfiguration pushes such a config onto
 * the bar and the activity window.
 */
package com.amazon.mShop.chrome.actionbar;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.ActionBarChromeExtension;
import com.amazon.mShop.chrome.extensions.ActionBarConfig;
import com.amazon.mShop.chrome.extensions.ActionBarConfigImpl;
import com.amazon.mShop.chrome.extensions.ConfigurableChromeExtension;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.skin.SkinConfig;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Controller implementation for a default MAShop ActionBar implementation.
 */
public class ActionBarViewController implements ActionBarChromeExtension, ConfigurableChromeExtension<ActionBarConfig> {
    /**
     * Outer container; its first child is mActionBar and its second is the content view passed to
     * the constructor.
     */
    private LinearLayout mRootViewGroup;
    private LinearLayout mActionBar;
    private AmazonActivity mActivity;
    /**
     * Starts at DEFAULT_ITEMS; the getter returns whichever mode was set last.
     */
    private ActionBarChromeExtension.ActionBarItemsVisibilityMode mItemsVisibilityMode =
            ActionBarChromeExtension.ActionBarItemsVisibilityMode.DEFAULT_ITEMS;
    /**
     * Null whenever no items are saved; created on entering ONLY_HOMELOGO_ITEM and reset to null
     * on DEFAULT_ITEMS.
     */
    private Collection<VisibleChromeExtension> mPreviouslyVisibleItems;

    public ActionBarViewController(final AmazonActivity activity, final View view, final SkinConfig skinConfig) {
        this.mActivity = activity;
        mActionBar = new LinearLayout(mActivity);
        mActionBar.setOrientation(LinearLayout.VERTICAL);
        mActionBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mActionBar.setId(R.id.action_bar_view);

        // Passing mActionBar as the parent attaches the inflated skin layout as its child, so item
        // controllers can later find their views under it.
        activity.getLayoutInflater().inflate(skinConfig.getActionBarLayoutResId(), mActionBar);

        mRootViewGroup = new LinearLayout(mActivity);
        mRootViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootViewGroup.setOrientation(LinearLayout.VERTICAL);

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Adding the action bar before the content keeps the bar on top in the vertical layout.
        mRootViewGroup.addView(mActionBar);
        mRootViewGroup.addView(view);

        mRootViewGroup.setId(R.id.appx_action_bar_root);
    }

    @Override
    public boolean isVisible() {
        return mActionBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the bar takes no space and the content view below moves
        // up.
        mActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public synchronized void setActionBarItemsVisibilityMode(ActionBarChromeExtension.ActionBarItemsVisibilityMode mode) {
        // A null mode throws here. Calling ONLY_HOMELOGO_ITEM again while already in it adds
        // whatever is visible at that moment to the saved list.
        if (mode.equals(ActionBarChromeExtension.ActionBarItemsVisibilityMode.ONLY_HOMELOGO_ITEM)) {
            if (mPreviouslyVisibleItems == null) {
                mPreviouslyVisibleItems = new ArrayList<>();
            }
            // Looked up only so it can be excluded below; the cast throws if the LOGO_BUTTON
            // extension is not a VisibleChromeExtension.
            VisibleChromeExtension homeLogoButton = (VisibleChromeExtension) this.mActivity.getChromeExtensionManager()
                    .getExtension(StandardChromeExtension.LOGO_BUTTON);
            for (ActionBarItemViewController item : this.mActivity.getChromeExtensionManager()
                    .getExtensions(ActionBarItemViewController.class)) {
                // Only items visible at this moment are saved, so with the cart shown and the
                // hamburger already hidden, only the cart is saved and later restored.
                if (item.isVisible() && !item.equals(homeLogoButton)) {
                    mPreviouslyVisibleItems.add(item);
                    item.setVisible(false);
                }
            }
        }

        // DEFAULT_ITEMS without a saved list, for example when ONLY_HOMELOGO_ITEM was never set,
        // changes no item and only records the mode.
        if (mode.equals(ActionBarChromeExtension.ActionBarItemsVisibilityMode.DEFAULT_ITEMS)
                && mPreviouslyVisibleItems != null) {
            for (VisibleChromeExtension extension: mPreviouslyVisibleItems) {
                extension.setVisible(true);
            }

            // Cleared so a later switch to ONLY_HOMELOGO_ITEM starts a new list rather than
            // restoring stale items.
            mPreviouslyVisibleItems = null;
        }


        // Recorded for every mode, including modes that neither branch above handles.
        this.mItemsVisibilityMode = mode;
    }

    @Override
    public ActionBarChromeExtension.ActionBarItemsVisibilityMode getActionBarItemsVisibilityMode() {
        return this.mItemsVisibilityMode;
    }

    public LinearLayout getRootViewGroup() { return mRootViewGroup; }
    public LinearLayout getActionBar() { return mActionBar; }

    @Override
    public ActionBarConfig getBaseConfiguration(SkinConfig skinConfig) {
        // With a null skinConfig the result carries only the defaults of ActionBarConfigImpl.
        ActionBarConfig actionBarConfig = new ActionBarConfigImpl();
        if (skinConfig != null) {
            actionBarConfig.setSkinConfig(skinConfig);
            actionBarConfig.setBackgroundColor(skinConfig.getActionBarBackground());
        }
        return actionBarConfig;
    }

    @Override
    public void applyConfiguration(ActionBarConfig config) {
        // The background color is a resource id, so it is applied as a background resource, not as
        // a raw color.
        mActionBar.setBackgroundResource(config.getBackgroundColor());

        // Window.setStatusBarColor exists only from Lollipop on; older devices keep their status
        // bar as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Optional<Integer> statusBarColorId = config.getStatusBarColor();
            if (statusBarColorId.isPresent()) {
                final Window window = mActivity.getWindow();
                // The status bar color only shows when the window is not translucent and draws
                // system bar backgrounds itself.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The config holds a color resource id, which is resolved here to the actual color
                // value.
                int statusBarColor = ContextCompat.getColor(mActivity, statusBarColorId.get());
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    @Override
    public String toString() {
        return StandardChromeExtension.ACTION_BAR.toString();
    }
}
