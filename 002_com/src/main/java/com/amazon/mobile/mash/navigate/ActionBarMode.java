package com.amazon.mobile.mash.navigate;

/**
 * How a screen shows the action bar: the normal bar, the bar of a modal screen, or none.
 */
public enum ActionBarMode {
    DEFAULT, MODAL, HIDDEN
}
