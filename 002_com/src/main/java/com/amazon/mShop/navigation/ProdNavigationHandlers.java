package com.amazon.mShop.navigation;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * NavigationHandler implementations for the menu items of every build: appnav://&lt;target&gt;
 * opens the {@link AppNavigator.Target} of that name. The web view targets need an address, which
 * an appnav URL does not carry, so they have no handler.
 */
public class ProdNavigationHandlers {

    private final Map<String, NavigationHandler> mHandlers;

    @Inject
    public ProdNavigationHandlers() {
        final Map<String, NavigationHandler> handlers = new HashMap<>();
        for (final AppNavigator.Target target : AppNavigator.Target.values()) {
            if (target == AppNavigator.Target.webview || target == AppNavigator.Target.aiv_webview) {
                continue;
            }
            handlers.put(target.name(), new NavigationHandler() {
                @Override
                public void handleTap(final Context context) {
                    AppNavigator.navigate(context, target);
                }
            });
        }
        mHandlers = Collections.unmodifiableMap(handlers);
    }

    /**
     * Returns the same map instance on every call.
     */
    public Map<String, NavigationHandler> getNavigationHandlers() {
        return mHandlers;
    }
}
