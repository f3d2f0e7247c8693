package com.amazon.retailsearch.popup;

/**
 * Listener of the dismiss button that a popup's filter content shows to accessibility services.
 */
public interface AccessibilityDismissFilterButtonListener {
}
