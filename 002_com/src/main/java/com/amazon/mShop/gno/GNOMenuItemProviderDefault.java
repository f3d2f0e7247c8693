package com.amazon.mShop.gno;

import android.content.Context;

import com.amazon.mShop.navigation.AppNavigator;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides the app's default drawer items, in the order the subclass puts them into the map.
 */
public abstract class GNOMenuItemProviderDefault extends GNOMenuItemProvider {

    protected Map<String, GNODrawerItem> mMenuItems = new LinkedHashMap<>();

    protected GNOMenuItemProviderDefault(final Context context) {
        buildDefaultMenuItems(context);
    }

    /**
     * Fills {@link #mMenuItems} with the default items, keyed by id.
     */
    public abstract void buildDefaultMenuItems(Context context);

    @Override
    public Collection<GNODrawerItem> getItems() {
        return mMenuItems.values();
    }

    @Override
    public GNODrawerItem getItem(final String id) {
        return mMenuItems.get(id);
    }

    /**
     * @return a listener that navigates to the target when its row is tapped
     */
    protected static GNODrawerItemSimple.GNOItemOnClickListener navigateOnClick(final AppNavigator.Target target) {
        return (callingActivity, drawer) -> AppNavigator.navigate(callingActivity, target);
    }
}
