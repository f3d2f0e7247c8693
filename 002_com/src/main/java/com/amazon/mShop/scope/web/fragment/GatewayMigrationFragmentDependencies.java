package com.amazon.mShop.scope.web.fragment;

import com.amazon.languageMenu.lopscreen.menu.LMVFragmentListener;

import java.util.Locale;

/**
 * Services the gateway (home) web fragment uses besides those of a web migration fragment.
 */
public interface GatewayMigrationFragmentDependencies extends WebMigrationFragmentDependencies {
    LMVFragmentListener lmvFragmentListener();

    Locale currentLocale();
}
