package com.amazon.mShop.chrome.extensions;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface SoftKeyboardStateListener {
    void onSoftKeyboardOpened();

    void onSoftKeyboardClosed();
}
