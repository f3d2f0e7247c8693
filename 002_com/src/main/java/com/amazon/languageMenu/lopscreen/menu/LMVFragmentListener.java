package com.amazon.languageMenu.lopscreen.menu;

/**
 * The language menu screen's ShopKit service: told when the gateway page is created, so it can
 * show the menu over it.
 */
public interface LMVFragmentListener {

    void onGatewayFragmentCreated();
}
