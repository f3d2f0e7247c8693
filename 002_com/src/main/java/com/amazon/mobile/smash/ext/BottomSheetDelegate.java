package com.amazon.mobile.smash.ext;

/**
 * What the content of a bottom sheet may ask of the sheet.
 */
public interface BottomSheetDelegate {

    /**
     * Lets the user dismiss the sheet, once its content has loaded.
     */
    void setDialogClickable();

    /**
     * Fits the sheet to its content again, after the content changed size.
     */
    void reCalibrateBottomSheetLayout();

    /**
     * Closes the sheet once its content's work is done, so the sheet's listener does what follows it.
     */
    void dismissBottomSheet();
}
