package com.amazon.retailsearch.popup;

/**
 * Content of a popup dialog that sizes itself: it tells the dialog its height as it changes.
 */
public interface PopupDialog {

    void setAccessibilityDismissFilterListener(AccessibilityDismissFilterButtonListener listener);

    /**
     * @return the height the content wants, or -1 when it has none of its own
     */
    int getDialogHeight();

    void setSizeChangeListener(DialogSizeChangedListener listener);
}
