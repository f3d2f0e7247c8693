package com.amazon.mShop.rendering.api;

/**
 * The animation that shows a navigated page; stored in its UI parameters under "ui.transition".
 */
public enum UiTransition {
    NONE,
    SLIDE
}
