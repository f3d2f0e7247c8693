package com.amazon.mShop.appCX.bottomsheet;

/**
 * Connection to the parent of the bottom sheet.
 */
interface BottomSheetParent {
    /**
     * Called after each bottom padding update of the sheet.
     */
    void onHeightChanged();
    int getParentHeight();
    /**
     * Called when the close button is tapped.
     */
    void dismissBottomSheet(BottomSheet view);
}
