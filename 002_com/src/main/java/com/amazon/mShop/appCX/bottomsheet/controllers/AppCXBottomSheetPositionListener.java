package com.amazon.mShop.appCX.bottomsheet.controllers;

/**
 * Told each time the bottom sheet moves.
 */
public interface AppCXBottomSheetPositionListener {

    /**
     * @param position the sheet's new vertical translation, in pixels from the container's top
     */
    void onBottomSheetPositionUpdate(float position);
}
