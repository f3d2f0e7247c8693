package com.amazon.mShop.scope.web.fragment;

import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.scope.web.MShopWebRouter;
import com.amazon.mShop.scope.web.WebViewClientDependency;
import com.amazon.platform.navigation.api.NavigationService;

/**
 * Services a web migration fragment uses besides those of an interaction web fragment; its web
 * view client takes the same object as its {@link WebViewClientDependency}.
 */
public interface WebMigrationFragmentDependencies extends InteractionWebFragmentDependencies, WebViewClientDependency {
    NavigationService navigationService();

    MShopWebRouter router();

    MShopMASHService mashService();
}
