package com.amazon.mobile.smash.ext;

/**
 * Told of the life of a native bottom sheet.
 */
public interface AmazonBottomSheetCallbackListener {

    /**
     * Called when the sheet is first shown.
     */
    void doPreBottomSheetOperation();

    /**
     * Called when the sheet has been closed by its content, once its work is done.
     */
    void doPostBottomSheetOperation();

    /**
     * Called when the user has dismissed the sheet.
     */
    void onCancel();
}
