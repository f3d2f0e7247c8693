/*
 * Holds a feature's URL-interception handlers in a fixed order and picks the handler for a link by
 * asking each one in turn; two registries are equal when their handler lists are equal.
 */
package com.amazon.mobile.ssnap.internal.navhandler;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/**
 * The navigation handlers of a feature.
 */
public final class NavHandlerRegistry {
    private final ImmutableList<UrlInterceptionNavHandler> mUrlInterceptionNavHandlers;

    public NavHandlerRegistry(ImmutableList<UrlInterceptionNavHandler> urlInterceptionNavHandlers) {
        mUrlInterceptionNavHandlers = urlInterceptionNavHandlers;
    }

    public ImmutableList<UrlInterceptionNavHandler> getUrlInterceptionNavHandlerList() {
        return mUrlInterceptionNavHandlers;
    }

    /**
     * @return the first handler that handles the link, or null when none does.
     */
    @Nullable
    public UrlInterceptionNavHandler getUrlInterceptionNavHandler(Uri uri) {
        // List order decides ties: if handlers A and B both match a link, A comes first and is
        // returned, so only A's launch view is used.
        for (UrlInterceptionNavHandler handler : mUrlInterceptionNavHandlers) {
            if (handler.canHandle(uri)) {
                return handler;
            }
        }
        // Reached when the list is empty or no handler's pattern matches the whole link.
        return null;
    }

    @Override
    public int hashCode() {
        return mUrlInterceptionNavHandlers.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares the lists element by element in order, so registries holding the same
        // handlers in different orders are not equal, matching hashCode above.
        return other instanceof NavHandlerRegistry
                && mUrlInterceptionNavHandlers.equals(((NavHandlerRegistry) other).mUrlInterceptionNavHandlers);
    }
}
