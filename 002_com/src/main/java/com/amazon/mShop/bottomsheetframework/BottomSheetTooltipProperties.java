/*
 * Mutable settings for one tab tooltip. The gesture, target tab and feature suffix are set in the
 * constructor; the tab view, timing, limits, dismissal flags, icon and text are set afterwards.
 * The manager uses the tab index and suffix to build preference keys, maxDisplayCount and
 * impressionInterval to limit shows, and the tab view to anchor and validate the tooltip.
 */
package com.amazon.mShop.bottomsheetframework;

import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;

/**
 * Class to manage properties for the bottom sheet with tab click feature
 */

public class BottomSheetTooltipProperties {

    private BottomSheetFrameworkConstants.GestureType gesture;
    private ViewGroup bottomTabView;
    private BottomTabStack bottomTabIndex;
    /**
     * Default used unless setDisplayDuration is called.
     */
    private int displayDuration = 12000;
    /**
     * Minimum whole hours between shows, compared against the time since the stored last-seen
     * time.
     */
    private int impressionInterval = 48;
    /**
     * Shows stop once the stored count reaches this; with 4, the fifth show is refused.
     */
    private int maxDisplayCount = 4;
    /**
     * Starts as the empty literal, so the first setTooltipTranslation call takes effect.
     */
    private String tooltipTranslation = "";
    /**
     * Part of the preference key, so two features on the same tab with different suffixes keep
     * separate counts.
     */
    private String featureNameRefMarkerSuffix;
    private boolean shouldDismissOnTap = true;
    private boolean shouldDismissOnTouchOutside = true;
    /**
     * Exposed through getToolTipIcon and setToolTipIcon.
     */
    private String iconFileName;

    public BottomSheetTooltipProperties(BottomSheetFrameworkConstants.GestureType gesture,
                                        BottomTabStack bottomTabIndex, String featureNameRefMarker) {
        setGesture(gesture);
        setBottomTabIndex(bottomTabIndex);
        setFeatureNameRefMarkerSuffix(featureNameRefMarker);
    }

    public BottomSheetFrameworkConstants.GestureType getGesture() {
        return gesture;
    }

    public void setGesture(BottomSheetFrameworkConstants.GestureType gesture) {
        this.gesture = gesture;
    }

    public ViewGroup getBottomTabView() {
        return bottomTabView;
    }

    public void setBottomTabView(ViewGroup bottomTabView) {
        this.bottomTabView = bottomTabView;
    }

    public BottomTabStack getBottomTabIndex() {
        return bottomTabIndex;
    }

    public void setBottomTabIndex(BottomTabStack bottomTabIndex) {
        this.bottomTabIndex = bottomTabIndex;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public int getImpressionInterval() {
        return impressionInterval;
    }

    public void setImpressionInterval(int impressionInterval) {
        this.impressionInterval = impressionInterval;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }

    public String getTooltipTranslation() {
        return tooltipTranslation;
    }

    public void setTooltipTranslation(String tooltipTranslation) {
        // Write-once by reference: once any value other than the initial literal is stored, later
        // calls return without change, so a caller's text wins over the manager's HOME and CART
        // text.
        if (this.tooltipTranslation != "") {
            return;
        }
        this.tooltipTranslation = tooltipTranslation;
    }

    public String getFeatureNameRefMarkerSuffix() {
        return featureNameRefMarkerSuffix;
    }

    public void setFeatureNameRefMarkerSuffix(String featureNameRefMarkerSuffix) {
        this.featureNameRefMarkerSuffix = featureNameRefMarkerSuffix;
    }

    public boolean isShouldDismissOnTap() {
        return shouldDismissOnTap;
    }

    public void setShouldDismissOnTap(boolean shouldDismissOnTap) {
        this.shouldDismissOnTap = shouldDismissOnTap;
    }

    public boolean isShouldDismissOnTouchOutside() {
        return shouldDismissOnTouchOutside;
    }

    public void setShouldDismissOnTouchOutside(boolean shouldDismissOnTouchOutside) {
        this.shouldDismissOnTouchOutside = shouldDismissOnTouchOutside;
    }

    public String getToolTipIcon() {
        return iconFileName;
    }

    public void setToolTipIcon(String toolTipIcon) {
        this.iconFileName = toolTipIcon;
    }
}
