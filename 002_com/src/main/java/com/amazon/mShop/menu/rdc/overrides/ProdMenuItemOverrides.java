package com.amazon.mShop.menu.rdc.overrides;

import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Menu item overrides of every build, by the name of the cell they change.
 */
public class ProdMenuItemOverrides {

    /** The cell of the notification hub's menu item; its appnav action has the same name. */
    static final String NOTIFICATIONS_CELL = "notifications";

    private final Map<String, MenuItemOverride> mOverrides;

    @Inject
    public ProdMenuItemOverrides() {
        final Map<String, MenuItemOverride> overrides = new HashMap<>();
        overrides.put(NOTIFICATIONS_CELL, new NotificationHubMenuItemOverride());
        mOverrides = Collections.unmodifiableMap(overrides);
    }

    public Map<String, MenuItemOverride> getOverrides() {
        return mOverrides;
    }
}
