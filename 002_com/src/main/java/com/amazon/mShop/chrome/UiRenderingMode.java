package com.amazon.mShop.chrome;

/**
 * The colour mode the chrome is drawn in, passed to it in the "ui.bottomnav.colormode" parameter.
 */
public enum UiRenderingMode {
    LightMode,
    DarkMode
}
