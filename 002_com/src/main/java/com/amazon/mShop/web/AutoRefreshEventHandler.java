package com.amazon.mShop.web;

/**
 * A screen that reloads its content when the app asks it to, for example after the store changed.
 */
public interface AutoRefreshEventHandler {
    void refresh();
}
