package com.amazon.venezia.dialog;

/**
 * How a dialog lays out its two buttons: Inline puts them side by side.
 */
public enum ButtonLayoutType {
    Inline
}
