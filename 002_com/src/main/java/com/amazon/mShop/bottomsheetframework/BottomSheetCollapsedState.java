package com.amazon.mShop.bottomsheetframework;

/**
 * The collapsed (peeking) state of a bottom sheet: its height, and the sheet's visibility and
 * state changes reported back to the feature that opened it.
 */
public interface BottomSheetCollapsedState {

    /** @return the height in pixels that the collapsed sheet shows */
    int getPeekHeight();

    void notifyBottomSheetVisible(boolean isVisible);

    /** @param state the new state of the sheet's BottomSheetBehavior */
    void onBottomSheetStateChange(int state);
}
