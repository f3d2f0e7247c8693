package com.amazon.mShop.chrome.extensions;

/**
 * How a configurable chrome widget is laid out in its bar.
 */
public interface ChromeExtensionSpec {
    /**
     * Where a widget sits across its bar.
     */
    enum Alignment {
        LEFT,
        CENTER,
        RIGHT,
        STRETCH
    }
}
