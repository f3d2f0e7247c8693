package com.amazon.mShop.rendering.api;

/**
 * How a navigated page is laid out; stored in its UI parameters under "ui.content.style".
 */
public enum UiContentStyle {
    PAGE,
    MODAL,
    TRANSPARENT_FULLSCREEN
}
