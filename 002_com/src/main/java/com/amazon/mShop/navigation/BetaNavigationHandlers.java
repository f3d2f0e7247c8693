package com.amazon.mShop.navigation;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * NavigationHandler implementations for menu items that only builds in the beta program show.
 * This version has no beta-only menu action, so the map is empty and the production handlers
 * serve beta builds too.
 */
public class BetaNavigationHandlers {

    @Inject
    public BetaNavigationHandlers() {
    }

    public Map<String, NavigationHandler> getNavigationHandlers() {
        return Collections.emptyMap();
    }
}
