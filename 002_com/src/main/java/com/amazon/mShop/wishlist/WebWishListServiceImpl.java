/*
 * Opens the wishlist by building an activity intent and a fragment generator from the same
 * parameter map and passing both to the shared navigation service. The short overload forwards to
 * the full one with no click-stream origin, no parameters and flags -1. Both paths return true
 * only after navigate has been called, and false for a null context or a null intent.
 */
package com.amazon.mShop.wishlist;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.wishlist.web.WebWishListMigrationActivity;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;

/**
 * Implementation of WebWishListService.
 * Starts the Wishlist Activity
 */
@Keep
public class WebWishListServiceImpl implements WebWishListService {

    @Override
    public boolean startWishListActivity(final Context context, NavigationOrigin navigationOrigin) {
        // A flags value of -1 is forwarded as is to getStartWebActivityIntent.
        return startWishListActivity(context, null, null, -1, navigationOrigin);
    }

    @Override
    public boolean startWishListActivity(final Context context, final String clickStreamOrigin, final Map<String, String> parameters, final int flags, NavigationOrigin navigationOrigin) {
        // A null context ends the call with false and starts no navigation.
        if (context != null) {
            final Intent intent = getStartWishListActivityIntent(context, parameters, flags);
            if (null == intent) {
                return false;
            }
            // The click-stream origin is attached even when null.
            intent.putExtra("clickStreamOrigin", clickStreamOrigin);
            // The fragment URL comes from the same parameters as the intent URL. The public-URL
            // flag is true only when the caller is a PublicURLActivity, and it makes the fragment
            // show a sign-in prompt on creation.
            WebWishListFragmentGenerator fragmentGenerator = new WebWishListFragmentGenerator(NavigationParameters.get(WebWishListFragment.createWishListUrl(parameters)), context instanceof PublicURLActivity);
            ShopKitProvider.getService(NavigationService.class).navigate(context, intent, fragmentGenerator, navigationOrigin);

            return true;
        }
        return false;
    }

    @Override
    public String getWebWishListContentType() {
        return "WebWishList";
    }

    public Intent getStartWishListActivityIntent(final Context context,
                                        final Map<String, String> params, final int addtionalFlags) {
        // The intent URL is built by WebWishListMigrationActivity.createWishListUrl, which is a
        // separate method from the fragment's createWishListUrl used for the generator.
        return ActivityUtils.getStartWebActivityIntent(context, WebWishListMigrationActivity.class,
                WebWishListMigrationActivity.createWishListUrl(params),
                ActivityUtils.shouldReorderActivity(context), addtionalFlags);
    }
}
