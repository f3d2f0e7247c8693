package com.amazon.mShop.chrome.appbar;

import android.content.Context;

/**
 * The page that app bars are inflated for.
 */
public interface AppBarServiceContext {
    Context getContext();

    /**
     * @return the page's store information, as the page gives it
     */
    String getAmazonStoreInfo();
}
