package com.amazon.mShop.menu.rdc.overrides;

import com.amazon.mShop.menu.rdc.processor.MenuItemOverride;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

/**
 * Menu item overrides that only debug builds apply, by the name of the cell they change. This
 * version has none, so debug builds show the menu as production builds do.
 */
public class DebugMenuItemOverrides {

    @Inject
    public DebugMenuItemOverrides() {
    }

    public Map<String, MenuItemOverride> getOverrides() {
        return Collections.emptyMap();
    }
}
