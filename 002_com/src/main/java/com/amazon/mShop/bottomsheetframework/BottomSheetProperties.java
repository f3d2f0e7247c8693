package com.amazon.mShop.bottomsheetframework;

import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomsheetframework.BottomSheetFrameworkConstants.RoundTailColor;

import java.util.Map;

/**
 * BottomSheetProperties is a class Used to provide the properties for BottomSheetFragment
 */

public class BottomSheetProperties {

    /**
     * Holds a BottomTabStack value rather than a numeric position.
     */
    private BottomTabStack bottomTabIndex; //index of the tab in the tab bar, to show CAF on
    private ViewGroup tabView; //The tab view to show CAF on in tab bar
    private RoundTailColor tailColor; //The color of the tail on the round tail drawable
    private String featureName; //identifies what type of CAF is shown
    private String launchPoint; //The place were we tap from to invoke the CAF
    private String featureNameRefMarkerSuffix; //used for adding metrics
    /**
     * Written by both setCollapseStateTreatment and setDismissTreatment, so whichever of the two
     * runs last decides its value.
     */
    private boolean shouldAutoDismiss;
    //Determines if BottomSheetFragment should dim Main Screen when it is shown
    private boolean shouldDimBackground;
    //Determines if BottomSheetFragment should display a grapple icon at it's top
    private boolean shouldShowGrapple;
    //Determines if BottomSheetFragment should be auto dismissed on tabs tapped
    private boolean shouldAutoDismissOnBottomTabsTapped;
    //Determines if BottomSheetFragment should be auto dismissed on hamburger tabs tapped
    private boolean shouldAutoDismissOnHamburgerTabsTapped;

    //Determines if BottomSheetFragment should be shown with collapse state when bottom tab tapped
    private boolean shouldCollapseStateDisplayedOnBottomTabsTapped;
    //Determines if BottomSheetFragment should be shown with collapse state when hamburger tab tapped
    private boolean shouldCollapseStateDisplayedOnHamburgerTabsTapped;
    //Determines if collapse state should be allowed or disabled at the very beginning
    private boolean isCollapseStateDisabled;

    //Determines if BottomSheetFragment should be auto dismissed on location change
    private boolean shouldAutoDismissOnLocationChanged = false;
    //Determines if the tab from which the CAF is calling needs to be in activated state after CAF is dismissed
    private boolean shouldActivatePrevTab = true;
    //INTERNAL SETTING: determines if CAF will be treated as ordinary fragment in smash stack in landscape mode
    private boolean shouldHandleFeatureInLandscapeMode;
    //Determines if BottomSheetFragment should opened from "Bottom Tabs taps" or "Screen Bottom"
    private boolean shouldOpenBottomSheetFromScreenBottom;

    //callback for caller to listen to BottomSheetFragment events
    private BottomSheetCallback bottomSheetCallback;
    /**
     * asin, detilPageUrl, cafId and additionalBundleData are not set by the constructor and stay
     * null until their setters run.
     */
    private String asin;
    private String detilPageUrl;
    private String cafId;
    /**
     * Returns the map given to setAdditionalBundleData, or null if that was never called.
     */
    public Map<String, String> getAdditionalBundleData() {
        return additionalBundleData;
    }

    private Map<String, String> additionalBundleData;

    // Collapsed state of the bottom sheet
    BottomSheetCollapsedState collapsedState;
    /**
     * Only the five arguments and the two flags below are set here; every other boolean starts
     * false and every other reference starts null, including tailColor, bottomSheetCallback and
     * collapsedState.
     */
    public BottomSheetProperties(BottomTabStack bottomTabIndex, ViewGroup view,
                                 String featureName, String featureNameRefMarkerSuffix,
                                 String launchPoint) {
        //defaulting params, can overwrite later
        shouldActivatePrevTab = true;
        shouldAutoDismissOnLocationChanged = false;
        // Arguments go through the public setters, so a subclass that overrides a setter also sees
        // the constructor's values.
        setBottomTabIndex(bottomTabIndex);
        setTabView(view);
        setFeatureName(featureName);
        setLaunchPoint(launchPoint);
        setFeatureNameRefMarkerSuffix(featureNameRefMarkerSuffix);
    }

    /**
     * method - getBottomTabIndex
     *
     * @return index of the tab in the tab bar, to show CAF on (bottomTabIndex)
     */
    public BottomTabStack getBottomTabIndex() {
        return bottomTabIndex;
    }

    /**
     * method - setBottomTabIndex
     *
     * @param bottomTabIndex sets the index of the tab in the tab bar, to show CAF on
     */
    public void setBottomTabIndex(BottomTabStack bottomTabIndex) {
        this.bottomTabIndex = bottomTabIndex;
    }

    /**
     * method - getTabView
     *
     * @return The tab view to show tooltip on in tab bar (tabView)
     */
    public ViewGroup getTabView() {
        return tabView;
    }

    /**
     * method - setTabView
     *
     * @param tabView sets the tab view to show tooltip on in tab bar
     */
    public void setTabView(ViewGroup tabView) {
        this.tabView = tabView;
    }

    /**
     * method - getTailColor
     *
     * @return The color of the tail on the round tail drawable
     */
    public RoundTailColor getTailColor() {
        return tailColor;
    }

    /**
     * method - setTailColor
     *
     * @param tailColor sets the color of the tail on the round tail drawable
     */
    public void setTailColor(RoundTailColor tailColor) {
        this.tailColor = tailColor;
    }

    /**
     * method - getFeatureName
     *
     * @return identifies what type of feature is shown
     */
    public String getFeatureName() {
        return featureName;
    }

    /**
     * method - setFeatureName
     *
     * @param featureName sets name of the feature
     */
    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /**
     * method - getLaunchPoint
     *
     * @return the place were we tap from to invoke the CAF
     */
    public String getLaunchPoint() {
        return launchPoint;
    }

    /**
     * method - setLaunchPoint
     *
     * @param launchPoint sets the place were we tap from to invoke the CAF
     */
    public void setLaunchPoint(String launchPoint) {
        this.launchPoint = launchPoint;
    }

    /**
     * method - getFeatureNameRefMarkerSuffix
     *
     * @return featureNameRefMarkerSuffix, which is used for adding metrics
     */
    public String getFeatureNameRefMarkerSuffix() {
        return featureNameRefMarkerSuffix;
    }

    /**
     * method - setFeatureNameRefMarkerSuffix
     *
     * @param featureNameRefMarkerSuffix sets the featureNameRefMarkerSuffix, which is used for
     *                                   adding metrics
     */
    public void setFeatureNameRefMarkerSuffix(String featureNameRefMarkerSuffix) {
        this.featureNameRefMarkerSuffix = featureNameRefMarkerSuffix;
    }

    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    /**
     * Gets detail page url.
     */
    public String getDetilPageUrl() {
        return detilPageUrl;
    }

    /**
     * Sets detail page url.
     */
    public void setDetilPageUrl(String detilPageUrl) {
        this.detilPageUrl = detilPageUrl;
    }

    /**
     * Gets CAF Id
     */
    public String getCafId() {
        return cafId;
    }

    /**
     * Sets CAF Id
     */
    public void setCafId(String cafId) {
        this.cafId = cafId;
    }

    public void setAdditionalBundleData (Map<String, String> additionalBundleData) {
        // Stores the caller's map reference without copying it, so later changes to that map show
        // through getAdditionalBundleData. Null is accepted and kept.
        this.additionalBundleData = additionalBundleData;
    }

    /**
     * method - shouldAutoDismissOnLocationChanged
     *
     * @return determines if the BottomSheetFragment should auto dismiss when the location changes
     */
    public boolean shouldAutoDismissOnLocationChanged() {
        // False unless set, both from the field initializer and the constructor.
        return shouldAutoDismissOnLocationChanged;
    }

    /**
     * method - setShouldAutoDismissOnLocationChanged
     *
     * @param shouldAutoDismissOnLocationChanged determines wether or not BottomSheetFragment should
     *                                           auto dismiss when the location changes
     */
    public void setShouldAutoDismissOnLocationChanged(boolean shouldAutoDismissOnLocationChanged) {
        this.shouldAutoDismissOnLocationChanged = shouldAutoDismissOnLocationChanged;
    }

    /**
     * method - shouldHandleFeatureInLandscapeMode
     *
     * @return (boolean) Determines if BottomSheetFragment will be treated
     * as ordinary fragment in smash stack, in landscape mode
     */
    public boolean shouldHandleFeatureInLandscapeMode() {
        return shouldHandleFeatureInLandscapeMode;
    }

    /**
     * method - setShouldHandleFeatureInLandscapeMode
     *
     * @param shouldHandleFeatureInLandscapeMode Determines if BottomSheetFragment will be treated
     *                                           as ordinary fragment in smash stack, in landscape
     *                                           mode
     */
    public void setShouldHandleFeatureInLandscapeMode(boolean shouldHandleFeatureInLandscapeMode) {
        this.shouldHandleFeatureInLandscapeMode = shouldHandleFeatureInLandscapeMode;
    }

    /**
     * method - isCollapseStateDisabled
     * @return if collapse state should be disabled.
     */
    public boolean isCollapseStateDisabled() {
        return isCollapseStateDisabled;
    }

    /**
     * method - setIsCollapseStateDisabled
     *
     * @param isCollapseStateDisabled sets whether to disable collapse state.
     */
    public void setIsCollapseStateDisabled(boolean isCollapseStateDisabled) {
        this.isCollapseStateDisabled = isCollapseStateDisabled;
    }

    /**
     * method - setCollapseStateTreatment
     *
     * @param collapseStateTreatment Sets the collapse state treatment of tab taps
     *                             (T3 = collapse state on hamburger taps, T4 = collapse state on
     *                              bottom tab taps, T5 = auto dismiss)
     */
    public void setCollapseStateTreatment(String collapseStateTreatment) {
        // Exactly one flag becomes true for "T3", "T4" or "T5", matched exactly and
        // case-sensitively; any other value, null included, sets all three to false. Example:
        // setCollapseStateTreatment("T4") sets shouldAutoDismiss to false even if an earlier
        // setDismissTreatment("T4") had set it true.
        this.setShouldAutoDismiss("T5".equals(collapseStateTreatment));
        this.setShouldCollapseStateDisplayedOnBottomTabsTapped(
                "T4".equals(collapseStateTreatment));
        this.setShouldCollapseStateDisplayedOnHamburgerTabsTapped(
                "T3".equals(collapseStateTreatment));
    }

    /**
     * True only after setCollapseStateTreatment("T4") or the setter below; false by default.
     */
    public boolean shouldCollapseStateDisplayedOnBottomTabsTapped() {
        return shouldCollapseStateDisplayedOnBottomTabsTapped;
    }

    /**
     * method - shouldCollapseStateDisplayedOnBottomTabsTapped
     *
     * @param shouldCollapseStateDisplayedOnBottomTabsTapped determines if BottomSheetFragment should
     *  *                                                    be opened with collapse state when taps on bottom tabs.
     */
    public void setShouldCollapseStateDisplayedOnBottomTabsTapped(boolean shouldCollapseStateDisplayedOnBottomTabsTapped) {
        this.shouldCollapseStateDisplayedOnBottomTabsTapped = shouldCollapseStateDisplayedOnBottomTabsTapped;
    }

    /**
     * method - shouldOpenBottomSheetFromScreenBottom
     *
     * @return (boolean) Determines if we should return the BottomSheetFragment from "Bottom Tabs"
     * or "Screen Bottom" entry point
     */
    public boolean shouldOpenBottomSheetFromScreenBottom() {
        return this.shouldOpenBottomSheetFromScreenBottom;
    }

    /**
     * method - setShouldOpenBottomSheetFromScreenBottom
     *
     * @param shouldReturnFromScreenBottom Determines how we should return the BottomSheetFragment from
     *                                   "Bottom Tabs" or "Screen Bottom" entry
     */
    public void setShouldOpenBottomSheetFromScreenBottom(boolean shouldReturnFromScreenBottom) {
        this.shouldOpenBottomSheetFromScreenBottom = shouldReturnFromScreenBottom;
    }

    /**
     * True only after setCollapseStateTreatment("T3") or the setter below; false by default.
     */
    public boolean shouldCollapseStateDisplayedOnHamburgerTabsTapped() {
        return shouldCollapseStateDisplayedOnHamburgerTabsTapped;
    }

    /**
     * method - setShouldCollapseStateDisplayedOnHamburgerTabsTapped
     *
     * @param shouldCollapseStateDisplayedOnHamburgerTabsTapped determines if BottomSheetFragment should
     *  *                                                    be opened with collapse state when taps on hamburger tabs.
     */
    public void setShouldCollapseStateDisplayedOnHamburgerTabsTapped(boolean shouldCollapseStateDisplayedOnHamburgerTabsTapped) {
        this.shouldCollapseStateDisplayedOnHamburgerTabsTapped = shouldCollapseStateDisplayedOnHamburgerTabsTapped;
    }

    /**
     * method - setDismissTreatment
     *
     * @param dismissTreatment Sets the dismissTreatment of tab taps
     *                             (T2 = auto dismiss on hamburger taps, T3 = auto dismiss on bottom
     *                              tab taps, T4 = auto dismiss, including on bottom tab taps)
     */
    public void setDismissTreatment(String dismissTreatment) {
        // T4 turns on shouldAutoDismiss and shouldAutoDismissOnBottomTabsTapped, T3 only the
        // bottom-tab flag, T2 only the hamburger flag; any other value, null included, clears all
        // three. The collapse flags are separate fields, so a sheet can end up both collapsing and
        // dismissing on the same tap if both treatment setters ran.
        this.setShouldAutoDismiss("T4".equals(dismissTreatment));
        this.setShouldAutoDismissOnBottomTabsTapped(
                "T3".equals(dismissTreatment) || "T4".equals(dismissTreatment));
        this.setShouldAutoDismissOnHamburgerTabsTapped("T2".equals(dismissTreatment));
    }

    public boolean shouldAutoDismiss() {
        return shouldAutoDismiss;
    }

    /**
     * method - setShouldAutoDismiss
     *
     * @param shouldAutoDismiss determines if BottomSheetFragment should auto dismiss
     */
    public void setShouldAutoDismiss(boolean shouldAutoDismiss) {
        this.shouldAutoDismiss = shouldAutoDismiss;
    }

    /**
     * method - shouldActivatePrevTab
     *
     * @return determines if tab CAF was called from should remain in activated state after CAF is
     * dismissed
     */
    public boolean shouldActivatePrevTab() {
        // The only flag that defaults to true.
        return shouldActivatePrevTab;
    }

    /**
     * method - setShouldActivatePrevTab
     *
     * @param shouldActivatePrevTab determines if tab CAF was called from should be put into
     *                              activated state after CAF is dismissed
     */
    public void setShouldActivatePrevTab(boolean shouldActivatePrevTab) {
        this.shouldActivatePrevTab = shouldActivatePrevTab;
    }

    /**
     * method - shouldDimBackground
     *
     * @return determines if BottomSheetFragment should dim main display when shown
     */
    public boolean shouldDimBackground() {
        return shouldDimBackground;
    }

    /**
     * method - setShouldDimBackground
     *
     * @param shouldDimBackground determines if BottomSheetFragment should dim main display when shown
     */
    public void setShouldDimBackground(boolean shouldDimBackground) {
        this.shouldDimBackground = shouldDimBackground;
    }

    /**
     * method - shouldShowGrapple
     *
     * @return determines if BottomSheetFragment should show grapple icon at top
     */
    public boolean shouldShowGrapple() {
        return shouldShowGrapple;
    }

    /**
     * method - setShouldShowGrapple
     *
     * @param shouldShowGrapple determines if BottomSheetFragment should show grapple icon at top
     */
    public void setShouldShowGrapple(boolean shouldShowGrapple) {
        this.shouldShowGrapple = shouldShowGrapple;
    }

    /**
     * True for dismiss treatment "T3" or "T4", or after the setter below.
     */
    public boolean shouldAutoDismissOnBottomTabsTapped() {
        return shouldAutoDismissOnBottomTabsTapped;
    }

    /**
     * method - setShouldAutoDismissOnBottomTabsTapped
     *
     * @param shouldAutoDismissOnBottomTabsTapped determines the BottomSheetFragment should
     *                                            be auto dismissed when tabs are tapped
     */
    public void setShouldAutoDismissOnBottomTabsTapped(boolean shouldAutoDismissOnBottomTabsTapped) {
        this.shouldAutoDismissOnBottomTabsTapped = shouldAutoDismissOnBottomTabsTapped;
    }

    /**
     * True for dismiss treatment "T2", or after the setter below.
     */
    public boolean shouldAutoDismissOnHamburgerTabsTapped() {
        return shouldAutoDismissOnHamburgerTabsTapped;
    }

    /**
     * method - setShouldAutoDismissOnHamburgerTabsTapped
     *
     * @param shouldAutoDismissOnHamburgerTabsTapped determines if sheet should be auto dismissed when
     *                                               hamburger is tapped
     */
    public void setShouldAutoDismissOnHamburgerTabsTapped(boolean shouldAutoDismissOnHamburgerTabsTapped) {
        this.shouldAutoDismissOnHamburgerTabsTapped = shouldAutoDismissOnHamburgerTabsTapped;
    }

    /**
     * method - getBottomSheetCallback
     *
     * @return return the CallBack object
     */
    public BottomSheetCallback getBottomSheetCallback() {
        return bottomSheetCallback;
    }

    /**
     * method - setBottomSheetCallback
     *
     * @param bottomSheetCallback sets CallBack function to callback listener
     */
    public void setBottomSheetCallback(BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }

    /**
     * collapsedState has no getter here and is package-private, so only code in this package can
     * read it. Null until this is called.
     */
    public void setCollapsedState(BottomSheetCollapsedState collapsedState) {
        this.collapsedState = collapsedState;
    }
}
