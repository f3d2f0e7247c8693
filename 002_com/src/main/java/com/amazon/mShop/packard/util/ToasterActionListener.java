package com.amazon.mShop.packard.util;

/**
 * What the Glow toaster's buttons and link ask the bar to do.
 */
public interface ToasterActionListener {
    void onSelectLocation();

    void onSetAddress();

    void onDismiss();
}
