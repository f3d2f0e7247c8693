package com.amazon.mShop.chrome.subnav;

import android.content.Context;

import com.amazon.mShop.navigation.NavigationService;

import javax.annotation.Nonnull;

/**
 * Opens the page that a subnav item links to, as a new page.
 */
public class SubNavRouter {
    private final SubNavRouterDependency mDependency;

    public SubNavRouter(@Nonnull final SubNavRouterDependency dependency) {
        mDependency = dependency;
    }

    public void route(@Nonnull final Context context, @Nonnull final SubnavItem item) {
        mDependency.chromeNavigationService().navigateByUrl(context, item.getUri(), item.getData());
    }

    /**
     * What the router needs to navigate.
     */
    public interface SubNavRouterDependency {
        @Nonnull NavigationService chromeNavigationService();
    }
}
