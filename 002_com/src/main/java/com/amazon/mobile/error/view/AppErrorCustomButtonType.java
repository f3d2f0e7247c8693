package com.amazon.mobile.error.view;

/**
 * The buttons of an error view, from the top.
 */
public enum AppErrorCustomButtonType {
    BUTTON_1,
    BUTTON_2,
    BUTTON_3
}
