package com.amazon.mShop.chrome.extensions;

/**
 * Told when the soft keyboard opens; the returned runnable is run when it closes again.
 */
public interface SoftKeyboardStateListenerV2 {
    Runnable onSoftKeyboardOpened();
}
