/*
 * Hamburger menu widget model. A click toggles the activity's GNO drawer and logs metrics. The
 * default icon comes from the skin config's top navigation settings, and the configured image is
 * applied on construction and again on each attribute update.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.skin.SkinConfig;
import com.google.common.base.Optional;

public class ChromeBurgerIconModel extends ChromeWidgetModel{
    public ChromeBurgerIconModel(AmazonActivity amazonActivity, ViewGroup parent, WidgetAttributes widgetAttrs) {
        super(amazonActivity, parent, widgetAttrs);

        // This is for burger icon click
        onClickListener = v -> {
            // When there is no activity or no drawer, the click does nothing at all, metrics
            // included.
            if (amazonActivity != null && amazonActivity.getGNODrawer() != null) {
                amazonActivity.getGNODrawer().toggle();
                ActionBarUtils.logMetrics(amazonActivity, "nav_c_m", "hamburger");
                logConfigurableChromeWidgetClick(amazonActivity);
            }
        };

        // Both a null Optional and an absent value leave defaultImageDrawable as it was.
        final Optional<Integer> drawableId = ChromeShopkitModule.getSubcomponent().getSkinConfigService().getSkinConfig().
                getTopNavButtonDefaultImageDrawableResId(SkinConfig.TopNavItemType.HAMBURGER_BUTTON);
        if (drawableId != null && drawableId.isPresent()) {
            defaultImageDrawable = amazonActivity.getResources().getDrawable(drawableId.get());
        }

        // Runs after the skin default is set, so the default is already in place when the
        // attributes' image is applied.
        updateImageDrawableIfNeeded(widgetAttrs);
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes widgetAttrs) {
        super.updateWithNewWidgetAttrs(widgetAttrs);

        // The image is reapplied before listeners are notified, so they receive the updated state.
        updateImageDrawableIfNeeded(widgetAttrs);
        updateListeners();
    }
}
