package com.amazon.mShop.chrome.extensions;

/**
 * A chrome extension that can be shown or hidden.
 */
public interface VisibleChromeExtension {
    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * @return true if this extension may be hidden, for example while the soft keyboard is open
     */
    default boolean couldBeHidden() {
        return false;
    }
}
