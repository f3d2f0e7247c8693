package com.amazon.mShop.gno;

import android.content.Context;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides the app's default drawer items, in the order the subclass puts them into the map.
 */
public abstract class GNOMenuItemProviderDefault extends GNOMenuItemProvider {

    protected Map<String, GNODrawerItem> mMenuItems = new LinkedHashMap<>();

    /** Set before the subclass builds its items, which leave some out on Fire devices. */
    protected final FireDeviceContextService mFireDeviceContextService =
            ShopKitProvider.getService(FireDeviceContextService.class);

    private final Context mContext;

    protected GNOMenuItemProviderDefault(final Context context) {
        mContext = context;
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

    /**
     * @return a listener that opens the web page whose address the string resource holds
     */
    protected static GNODrawerItemSimple.GNOItemOnClickListener navigateToUrlOnClick(final Context context, final int urlResId) {
        return (callingActivity, drawer) -> AppNavigator.navigate(callingActivity, AppNavigator.Target.webview,
                Collections.singletonMap("url", context.getString(urlResId)));
    }

    /**
     * @return whether the help row is left out in the locale, such as "en_US": the locales listed
     *         in gno_help_hidden_locales
     */
    protected boolean shouldHideHelpGNOMenuItem(final String localeName) {
        return Arrays.asList(mContext.getResources().getStringArray(R.array.gno_help_hidden_locales))
                .contains(localeName);
    }
}
