/*
 * Supplies the CelNav skin on top of SkyGradientSkinConfig. Most getters ask WeblabHelper whether
 * the CelNav treatment is T3 and, if so, return the parent's value; otherwise they return CelNav
 * colors from the chrome and glow resources. The treatment is queried on every call and never
 * stored here. Three getters skip the check: the action-bar button background always delegates,
 * the unselected tab icon color is fixed, and getSearchBarStyle depends on the treatment only
 * through getActionBarBackgroundDrawable.
 */
package com.amazon.mShop.skin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.weblab.WeblabHelper;
import com.google.common.base.Optional;

public class CelNavSkinConfig extends SkyGradientSkinConfig {
    /**
     * Color resource id used for the action bar and status bar color outside T3.
     */
    static final int CEL_NAV_COLOR = R.color.cel_nav_top_chrome_color;
    /**
     * Color resource id returned as the app bar background outside T3.
     */
    static final int CEL_NAV_GLOW_COLOR = R.color.cel_nav_glow_widget_color;

    @Override
    public int getActionBarBackground() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getActionBarBackground();
        }
        return CEL_NAV_COLOR;
    }

    @Override
    public Drawable getActionBarBackgroundDrawable() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getActionBarBackgroundDrawable();
        }
        return SkinConfigHelper.createDrawable(APP_CONTEXT.getResources().getString(R.string.cel_nav_top_chrome_color));
    }

    @Override
    public int getActionBarButtonBackground() {
        // Delegates unconditionally, so this value is the same in every treatment.
        return super.getActionBarButtonBackground();
    }

    @Override
    public int getAppBarTextColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getAppBarTextColor();
        }
        // Returns a color resource id, while getAppBarTextColorV2 returns a parsed ARGB int.
        return R.color.cel_nav_top_chrome_text_color;
    }

    @Override
    public int getAppBarTextColorV2() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            // Under T3 this does not call the parent method; it parses the gradient text color
            // string directly.
            return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.gradient_appBar_text_color));
        }
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.cel_nav_top_chrome_text_color));
    }

    @Override
    public Drawable getModalTopBarBackground() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getModalTopBarBackground();
        }
        return SkinConfigHelper.createDrawable(APP_CONTEXT.getResources().getString(R.string.cel_nav_top_chrome_color));
    }

    @Override
    public int getAppBarBackgroundColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getAppBarBackgroundColor();
        }
        return CEL_NAV_GLOW_COLOR;
    }

    @Override
    public Drawable getAppBarBackgroundDrawable() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getAppBarBackgroundDrawable();
        }
        return SkinConfigHelper.createDrawable(APP_CONTEXT.getResources().getString(R.string.cel_nav_glow_widget_color));
    }

    @Override
    public Optional<Integer> getStatusBarColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getStatusBarColor();
        }
        return Optional.of(CEL_NAV_COLOR);
    }

    @Override
    public Drawable getStatusBarBackgroundDrawable() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getStatusBarBackgroundDrawable();
        }
        return SkinConfigHelper.createStatusBarBackgroundDrawable(APP_CONTEXT.getResources().getString(R.string.cel_nav_top_chrome_color));
    }

    @Override
    public SearchBarStyleProperties getSearchBarStyle() {
        SearchBarStyleProperties props = super.getSearchBarStyle();
        // getActionBarBackgroundDrawable is itself treatment-dependent, so under T3 the parent's
        // drawable is set again, and otherwise the CelNav chrome color is set.
        props.setContainerBackgroundDrawable(getActionBarBackgroundDrawable());
        return props;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public String getSsnapGradientColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getSsnapGradientColor();
        }
        // Outside T3 this reads a string resource, so no ResourceType suppression is needed for
        // this branch.
        return APP_CONTEXT.getResources().getString(R.string.cel_nav_top_chrome_color);
    }

    @Override
    public int getSelectedBottomTabIconColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getSelectedBottomTabIconColor();
        }
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.cel_nav_bottomtab_selectedicon_color));
    }

    @Override
    public int getUnselectedBottomTabIconColor() {
        // Fixed to amznBlack in every treatment, unlike the selected icon color.
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.amznBlack));
    }

    @Override
    public int getSelectedTabIndicatorColor() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getSelectedTabIndicatorColor();
        }
        return Color.parseColor(APP_CONTEXT.getResources().getString(R.string.cel_nav_bottomtab_indicator_color));
    }

    @Override
    public String getStatusBarStyle() {
        if (WeblabHelper.isCelNavWeblabinT3Treatment()) {
            return super.getStatusBarStyle();
        }
        // Outside T3 the status bar style is always "light".
        return "light";
    }
}
