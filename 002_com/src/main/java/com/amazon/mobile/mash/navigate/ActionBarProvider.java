package com.amazon.mobile.mash.navigate;

/**
 * A screen that decides how its action bar is shown.
 */
public interface ActionBarProvider {
    ActionBarMode getCurrentActionBarMode();
}
