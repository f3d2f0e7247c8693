package com.amazon.retailsearch.popup;

/**
 * Listener to receive updates when the dialog changes size
 */
public interface DialogSizeChangedListener {

    /**
     * Event handler for when the dialog height is changed
     *
     * @param newHeight
     *      the new height
     */
    void onHeightChanged(int newHeight);
}
