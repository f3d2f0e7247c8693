/*
 * Holds the state of the sub-navigation container and sets how wide its tabs may be. Any
 * SubNavAttrs in the config supply the ref marker and rules. On each resource update it splits the
 * shorter screen side evenly among the child models and gives that width to every child that is a
 * tab-button model.
 */
package com.amazon.mShop.chrome.subnav.model;

import android.util.DisplayMetrics;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeContainerWidgetModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.subnav.SubNavAttrs;

/**
 * The AppChrome SubNavContainer model.
 */
public class ChromeSubNavModel extends ChromeContainerWidgetModel {

    private SubNavAttrs subNavAttrs;
    private int minimumWidth;
    private ChromeContainerWidgetConfig config;

    public ChromeSubNavModel(final AmazonActivity amazonActivity,
                             final View view,
                             final ChromeContainerWidgetConfig subNavConfig) {
        // A null config passes null attributes to the superclass instead of dereferencing it.
        super(amazonActivity, view, subNavConfig == null ? null : subNavConfig.getContainerAttrs());
        this.config = subNavConfig;
        if (subNavConfig != null) {
            // Applied here so the sub-nav fields are filled from the same attributes the
            // superclass received.
            updateWithNewWidgetAttrs(subNavConfig.getContainerAttrs());
        }
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes attributes) {
        super.updateWithNewWidgetAttrs(attributes);
        if (attributes instanceof SubNavAttrs) {
            updateWithSubNavAttrs((SubNavAttrs) attributes);
        }
    }

    private void updateWithSubNavAttrs(final SubNavAttrs subNavAttrs) {
        this.subNavAttrs = subNavAttrs;
        // Falls back to the identifier when the attributes carry no ref marker.
        this.refMarker = (subNavAttrs.getRefMarker() != null) ? (subNavAttrs.getRefMarker())
                : subNavAttrs.getIdentifier();
        this.rules = subNavAttrs.getRules();
    }

    @Override
    protected void updateResources() {
        super.updateResources();
        // Computed before the loop so every tab button gets a width based on the current child
        // count.
        calculateMinimumWidth();
        for (ChromeWidgetModel childWidgetMode : childWidgetModels) {
            if (childWidgetMode instanceof ChromeSubNavTabButtonModel) {
                ((ChromeSubNavTabButtonModel) childWidgetMode).setMinimumWidth(minimumWidth);
            }
        }
    }

    private void calculateMinimumWidth() {
        DisplayMetrics displayMetrics = amazonActivity.getResources().getDisplayMetrics();
        // Using the shorter side gives the same width in portrait and landscape. For example, a
        // 1080x2280 screen with 4 children gives 1080 / 4 = 270 px each, and integer division
        // drops any remainder. With no children the width is 0, which avoids dividing by zero.
        int minWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        minimumWidth = childWidgetModels.size() == 0 ? 0 : (minWidth / childWidgetModels.size());
    }
}
