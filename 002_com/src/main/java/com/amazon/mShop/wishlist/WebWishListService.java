package com.amazon.mShop.wishlist;

import android.content.Context;

import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.Map;

/**
 * Opens the customer's wish list web page.
 */
public interface WebWishListService {

    /** Opens the wish list with no click-stream origin, no parameters and no extra flags. */
    boolean startWishListActivity(Context context, NavigationOrigin navigationOrigin);

    /**
     * Opens the wish list whose URL carries {@code parameters}.
     *
     * @return whether the wish list was opened (false with no context)
     */
    boolean startWishListActivity(Context context, String clickStreamOrigin, Map<String, String> parameters,
            int flags, NavigationOrigin navigationOrigin);

    /** @return the content type of the wish list's fragment */
    String getWebWishListContentType();
}
