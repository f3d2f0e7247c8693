/*
 * Contract for binding a bottom tab to a gesture that opens a bottom sheet, plus setters for the
 * cart preview state.
 */
package com.amazon.mShop.bottomsheetframework;

import android.view.View;

import com.amazon.mShop.contextualActions.CartPreviewService;

public interface GestureBindingEventManager {

    /**
     * Receives the tooltip manager along with the sheet properties.
     */
    void bindTabWithGesture(BottomSheetFrameworkConstants.GestureType gestureType, BottomSheetTooltipManager bottomSheetTooltipManager,
                            BottomSheetProperties bottomSheetProperties);

    void showBottomSheetDialog(View childView, BottomSheetProperties properties);

    /**
     * Answers per feature suffix and calling site.
     */
    boolean isFeatureAlreadyShown(String featureNameRefMarkerSuffix, String callingSite);

    void anchorBottomSheetWithTab(View bottomSheetClientView, String gestureType, String bottomBarTab);

    void setIsCartPreviewBundleLoadComplete(boolean isCartPreviewBundleLoadComplete);

    void setCartPreviewToolTipGestureType(CartPreviewService.TreatmentType treatment);

    void setIsCartPreviewOnSorryScreen(boolean isCartPreviewOnSorryScreen);
}
